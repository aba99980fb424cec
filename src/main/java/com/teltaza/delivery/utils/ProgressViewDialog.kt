/*
 * A non-cancelable dialog that shows the layout_container_disable layout over the current screen.
 */
package com.teltaza.delivery.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import com.teltaza.delivery.R

/**
 * A custom dialog window with layout related function.
 */
class ProgressViewDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.layout_container_disable)
        // Replacing the window background with a transparent one leaves only the inflated layout
        // visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
    }

}
