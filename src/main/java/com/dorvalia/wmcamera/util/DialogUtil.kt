/*
 * Shows one app-styled dialog at a time: a message with OK and No buttons, a wait notice that
 * cannot be cancelled, or a text input. Each show method inflates its layout, wires the buttons
 * and stores the built dialog in the shared mDialog field. It then calls initDialog to size,
 * animate and show it. dialogDismiss and the cancel listener clear mDialog, so the field points at
 * the last dialog shown until that dialog is closed.
 */
package com.dorvalia.wmcamera.util

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dorvalia.wmcamera.R

object DialogUtil {
    /**
     * This is the only reference to the current dialog. A show call made while another dialog is
     * up replaces it, after which dialogDismiss reaches only the newer dialog.
     */
    private var mDialog: AlertDialog? = null

    /**
     * This needs mDialog already created by a show method, because the window is read from it.
     */
    private fun initDialog() {
        val window: Window = mDialog!!.window!!
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        lp.windowAnimations = R.style.DialogAnimStyle
        window.attributes = lp
        // Cancelling by back key or outside touch does not go through dialogDismiss, so the
        // reference is cleared here. The identity check keeps a late cancel of an older dialog
        // from clearing a newer one.
        mDialog!!.setOnCancelListener { if (mDialog === it) mDialog = null }
        mDialog!!.show()
    }

    fun showMsgDialog(
        context: Context, onTouchOutside: Boolean,
        titleText: String, messageText: String, okText: String, noText: String,
        clickListener: onBtnClickListener
    ) {
        val dialogBuilder = AlertDialog.Builder(context, R.style.DialogStyle)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_msg_layout, null, false)

        val dialog_title = view.findViewById<TextView>(R.id.dialog_title)
        val dialog_ok = view.findViewById<TextView>(R.id.dialog_ok)
        val dialog_no = view.findViewById<TextView>(R.id.dialog_no)
        val dialog_message = view.findViewById<TextView>(R.id.dialog_message)


        dialog_title.text = titleText
        dialog_message.text = messageText
        dialog_ok.text = okText
        if (noText != "") {
            dialog_no.text = noText
        } else {
            // INVISIBLE hides the No button but keeps its space in the layout.
            dialog_no.visibility = View.INVISIBLE
        }
        dialog_ok.setOnClickListener {
            // Dismissing before calling the listener lets the listener open another dialog without
            // that new one being cleared by this dismissal.
            dialogDismiss()
            clickListener.onOkClick()
        }
        dialog_no.setOnClickListener {
            dialogDismiss()
            clickListener.onNoClick()
        }

        dialogBuilder.setView(view)

        mDialog = dialogBuilder.create()
        mDialog!!.setCanceledOnTouchOutside(onTouchOutside)
        // One flag controls both outside-touch and back-key cancelling.
        mDialog!!.setCancelable(onTouchOutside)

        initDialog()
    }

    fun showWaitDialog(
        context: Context, text: String
    ) {
        val dialogBuilder = AlertDialog.Builder(context, R.style.DialogStyle)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_wait_layout, null, false)

        val waitText = view.findViewById<TextView>(R.id.wait_text)
        waitText.text = text

        dialogBuilder.setView(view)

        mDialog = dialogBuilder.create()
        // Neither touch nor back closes the wait dialog, so only dialogDismiss does.
        mDialog!!.setCanceledOnTouchOutside(false)
        mDialog!!.setCancelable(false)

        initDialog()
    }


    fun showEditTextDialog(
        context: Context, onTouchOutside: Boolean,
        titleText: String, text: String?, okText: String, noText: String,
        clickListener: onEditBtnClickListener
    ) {
        val dialogBuilder = AlertDialog.Builder(context, R.style.DialogStyle)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_water_mark_edit_layout, null, false)

        val dialog_title = view.findViewById<TextView>(R.id.dialog_edit_title)
        val dialog_message = view.findViewById<EditText>(R.id.dialog_edit_text)
        val dialog_ok = view.findViewById<TextView>(R.id.dialog_edit_ok)
        val dialog_no = view.findViewById<TextView>(R.id.dialog_edit_no)
        val imgDelete = view.findViewById<ImageView>(R.id.dialog_edit_delete)

        dialog_title.text = titleText
        // Existing text is filled in and later selected, so typing replaces it. With null text the
        // field stays empty and gets a hint built from the title.
        if (text != null) {
            dialog_message.setText(text)
        } else {
            dialog_message.hint = "输入$titleText"
        }
        dialog_ok.text = okText
        dialog_no.text = noText
        dialog_ok.setOnClickListener {
            dialogDismiss()
            // The listener gets whatever the field holds, which is an empty string if the delete
            // icon was used.
            clickListener.onOkClick(dialog_message.text.toString())
        }
        dialog_no.setOnClickListener {
            dialogDismiss()
            clickListener.onNoClick()
        }

        imgDelete.setOnClickListener {
            dialog_message.setText("")
        }

        dialogBuilder.setView(view)

        mDialog = dialogBuilder.create()
        mDialog!!.setCanceledOnTouchOutside(onTouchOutside)
        mDialog!!.setCancelable(onTouchOutside)

        initDialog()

        // The try covers only the scheduling. The block runs 300 ms later on the view's thread,
        // outside it, which gives the dialog time to appear before focus and the keyboard are
        // requested.
        try {
            // Focus the input and show the soft keyboard once the dialog is up
            dialog_message.postDelayed(
                {
                    dialog_message.requestFocus()
                    dialog_message.isFocusableInTouchMode = true
                    if (text != null) {
                        dialog_message.selectAll()
                    }
                    dialog_message.requestFocus()
                    val imm =
                        dialog_message.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(dialog_message, 0)
                },
                300
            )
        } catch (e: Exception) {
        }

    }

    interface onBtnClickListener {
        fun onNoClick()
        fun onOkClick()
    }

    interface onEditBtnClickListener {
        fun onNoClick()
        fun onOkClick(text: String)
    }

    /**
     * Does nothing when no dialog is showing. Otherwise it closes the dialog and drops the
     * reference, and it prints any exception instead of throwing.
     */
    fun dialogDismiss() {
        try {
            if (mDialog != null && mDialog!!.isShowing) {
                mDialog!!.dismiss()
                mDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
