/*
 * Builds its content view in code instead of from a layout file: a horizontal row holding a
 * progress spinner and then the message text.
 */
package com.dorvalia.wmcamera

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A not cancelable dialog with a spinner and a message. */
class LoadingDialog(context: Context, private val message: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back cannot dismiss the dialog, and an outside touch cannot either, because
        // touch-outside cancel also needs the dialog to be cancelable. Callers must call dismiss
        // themselves.
        setCancelable(false)
        // Converts 16 dp to pixels. At density 2.0, pad is 32 px. It is used around the row and
        // between the spinner and the text.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = message
                setPadding(pad, 0, 0, 0)
            })
        })
    }
}
