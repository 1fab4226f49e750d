/*
 * Builds a centered dialog from two arguments, a type and a message. It shows the message in the
 * content view and closes when the button is pressed.
 */
package com.quamedex.zhw.lite.ui.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/**
 * An order refused by a limit: shows the message of the OrderLimitEvent. The type is kept in the
 * arguments with it; the dialog looks the same for every type.
 */
class OrderLimitHintDialog : BaseDialogFragment() {

    companion object {
        /**
         * Both values go into the arguments bundle, so they are restored when the fragment is
         * re-created.
         */
        fun newInstance(type: Int, msg: String): OrderLimitHintDialog = OrderLimitHintDialog().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putString("msg", msg)
            }
        }
    }

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun getLayoutId(): Int = R.layout.dialog_order_limit_hint

    override fun applyWindowLayout() {
        centerWindow(true)
    }

    override fun initData() {
        // A missing message leaves the text empty, because a TextView shows nothing for null text.
        requireView().findViewById<TextView>(R.id.tv_content).text = arguments?.getString("msg")
        // The button only dismisses the dialog; nothing is reported back to whoever showed it.
        requireView().findViewById<View>(R.id.btn_ok).setOnClickListener { dismiss() }
    }
}
