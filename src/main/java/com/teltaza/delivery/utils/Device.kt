/*
 * Stateless helpers that show a styled Snackbar and convert dp to pixels.
 */
package com.teltaza.delivery.utils

import android.app.Activity
import android.content.Context

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.teltaza.delivery.R

object Device {
    fun showSnackBar(context: Context, message: String, length: Int) {
        // Empty messages are skipped. The context must be an Activity; otherwise the cast throws,
        // the empty catch swallows the exception, and nothing is shown.
        if (message.isNotEmpty())
            try {
                val snackbar = Snackbar.make(
                    (context as Activity).findViewById(android.R.id.content),
                    message, length
                )
                val view = snackbar.view
                view.background = ContextCompat.getDrawable(context, R.drawable.rect_snackbar)
                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                snackbar.show()
            } catch (e: Exception) {
            }
    }

    fun dpToPx(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Rounds to the nearest pixel; for example, 10 dp at density 1.5 gives 15 px.
        return Math.round(dp.toFloat() * density.toFloat())
    }
}
