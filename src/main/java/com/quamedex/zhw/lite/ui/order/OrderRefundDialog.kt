/*
 * Shows the outcome of a refund request in a centred, full-width dialog that closes on an outside
 * touch. newInstance stores the status and message in the arguments, and initData reads them back,
 * fills the message and title, and makes the button dismiss the dialog.
 */
package com.quamedex.zhw.lite.ui.order

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.noober.background.view.BLTextView

class OrderRefundDialog : BaseDialogFragment() {

    companion object {
        /**
         * Status 1 selects the success title in initData; every other value selects the failure
         * title.
         */
        fun newInstance(status: Int, message: String): OrderRefundDialog {
            val bundle = Bundle()
            bundle.putString("message", message)
            bundle.putInt("status", status)
            return OrderRefundDialog().apply {
                arguments = bundle
            }
        }
    }

    override fun initData() {
        // Any exception here, such as a missing argument failing its cast, is printed and
        // swallowed, so views not yet set keep their layout text.
        try {
            val message = arguments?.get("message") as String
            val status = arguments?.get("status") as Int
            requireView().findViewById<TextView>(R.id.tv_msg).text = message
            if (status == 1) {
                requireView().findViewById<TextView>(R.id.tv_title).text = "申请退款成功"
            } else {
                requireView().findViewById<TextView>(R.id.tv_title).text = "申请退款失败"
            }
            requireView().findViewById<BLTextView>(R.id.btn_know).setOnClickListener {
                // Dismisses only while the dialog is showing.
                if (dialog?.isShowing!!) {
                    dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun applyWindowLayout() {
        // Requires the dialog to exist; the !! throws otherwise.
        val window = dialog?.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_order_refund
    }

    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }
}
