/*
 * A centered dialog with a title from the arguments, a password field and three actions. Cancel
 * closes; forget closes and then notifies the listener; confirm checks for exactly six digits
 * before calling onPayClick. Every close, whatever its cause, reaches the listener's onDismiss
 * through the overridden onDismiss.
 */
package com.quamedex.zhw.lite.ui.personinfo

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.ui.order.PayPasswordListener
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/**
 * Asks for the 6-digit pay password. Confirm hands it to the listener's onPayClick; the title is
 * the caller's prompt (e.g. a wrong-password message).
 */
class PayPasswordDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(title: String): PayPasswordDialog = PayPasswordDialog().apply {
            arguments = Bundle().apply { putString("title", title) }
        }
    }

    // Kept only in this field, so after a re-creation the dialog has no listener until set again.
    private var listener: PayPasswordListener? = null

    fun setListener(listener: PayPasswordListener) {
        this.listener = listener
    }

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun getLayoutId(): Int = R.layout.dialog_pay_password

    override fun applyWindowLayout() {
        centerWindow(false)
    }

    override fun initData() {
        val view = requireView()
        // A missing title keeps the layout's own text.
        arguments?.getString("title")?.let { view.findViewById<TextView>(R.id.tv_title).text = it }
        val input = view.findViewById<EditText>(R.id.et_pay_password)
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_forget_password).setOnClickListener {
            // Closing here also leads to the listener's onDismiss, besides the forget callback.
            dismiss()
            listener?.onForgetPayPasswordClick()
        }
        view.findViewById<View>(R.id.btn_ok).setOnClickListener {
            val password = input.text.toString()
            // E.g. "12345" or "12a456" gets a toast and the dialog stays open, while "123456" goes
            // on to the listener.
            if (password.length != 6 || !password.all { it.isDigit() }) {
                showToast(getString(R.string.dlg_pay_password_short))
            } else {
                // With no listener set, confirm just closes the dialog and the password goes
                // nowhere.
                listener?.onPayClick(this, password) ?: dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, so the fragment handles its own dismissal before the listener is told.
        super.onDismiss(dialog)
        listener?.onDismiss()
    }
}
