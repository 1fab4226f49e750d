/*
 * Shows an account problem message and lets the user either close it or continue renting.
 * newInstance stores the text under "message", and initData reads it back into tv_error_msg.
 * btn_cancel only closes the dialog, while btn_renter closes it and reports type 3 through the
 * listener given to setListener.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.quamedex.zhw.lite.R
import kotlinx.android.synthetic.main.dialog_renter_account_health.*

/**
 * 用户信息错误提示
 *
 */
class RenterAccountHealthDialog : BaseDialogFragment() {

    /** 1: open the balance list, 2: nothing, 3: go on renting. */
    interface RenterAccountListener {
        fun onHealthCheckListener(type: Int)
    }

    // Held only in this field, so the callback exists only if setListener was called on this
    // instance.
    private var listener: RenterAccountListener? = null

    fun setListener(listener: RenterAccountListener) {
        this.listener = listener
    }

    // Null when no listener was set, in which case the renter callback is skipped.
    fun getListener(): RenterAccountListener? = listener

    companion object {
        fun newInstance(message: String): RenterAccountHealthDialog {
            val args = Bundle()
            args.putString("message", message)
            val dialog = RenterAccountHealthDialog()
            dialog.arguments = args
            return dialog
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_renter_account_health

    override fun initData() {
        val message = arguments?.get("message") as String
        tv_error_msg.text = message
        btn_cancel.setOnClickListener {
            // Dismiss is only requested while the dialog is on screen.
            if (dialog?.isShowing!!) {
                dismiss()
            }
        }
        btn_renter.setOnClickListener {
            if (dialog?.isShowing!!) {
                dismiss()
            }
            // The listener is called even when the dialog was not showing. It runs after dismiss
            // has been requested.
            getListener()?.onHealthCheckListener(3)
        }
    }

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    // The window is full width and centered, and a tap outside closes it.
    override fun applyWindowLayout() {
        dialog?.window!!.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            dialog?.setCanceledOnTouchOutside(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
