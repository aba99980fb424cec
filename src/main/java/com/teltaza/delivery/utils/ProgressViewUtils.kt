/*
 * Wraps a single ProgressViewDialog, created up front, so callers can show and hide it repeatedly
 * without stacking dialogs. Both methods check isShowing first, which makes repeated calls
 * harmless, and they print exceptions instead of throwing them.
 */
package com.teltaza.delivery.utils

import android.content.Context

class ProgressViewUtils(mContext: Context) {

    /**
     * Created once per instance and tied to the constructor's context, so each screen needs its
     * own instance.
     */
    private var dialogUtils: ProgressViewDialog? = null

    init {
        dialogUtils = ProgressViewDialog(mContext)
    }

    fun showView() {
        try {
            if (dialogUtils != null) {
                if (!dialogUtils!!.isShowing) {
                    dialogUtils?.setCancelable(false)
                    dialogUtils?.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissView() {
        try {
            if (dialogUtils != null) {
                // Dismissing only when showing avoids a redundant dismiss when the view was never
                // shown.
                if (dialogUtils!!.isShowing)
                    dialogUtils?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
