/*
 * Shows the server's message in a centered dialog whose form depends on the canModify argument.
 * With it, cancel closes and confirm closes and then notifies the listener. Without it, cancel is
 * hidden and the single relabeled button just closes. Both values are carried in the arguments
 * bundle.
 */
package com.quamedex.zhw.lite.ui.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/**
 * The server refused the order for the user's real-name data (message). When the data may be
 * changed, the confirm button tells the listener; otherwise there is only "I know".
 */
class VerifyModifyDialog : BaseDialogFragment() {

    interface Listener {
        fun onModifyConfirmed()
    }

    companion object {
        fun create(canModify: Boolean, message: String): VerifyModifyDialog = VerifyModifyDialog().apply {
            arguments = Bundle().apply {
                putBoolean("canModify", canModify)
                putString("message", message)
            }
        }
    }

    /**
     * Held only in this field, so a re-created dialog has no listener until setListener runs
     * again. Until then, confirm only closes.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show(manager: FragmentManager) = showDialog(manager)

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun getLayoutId(): Int = R.layout.dialog_verify_modify

    override fun applyWindowLayout() {
        centerWindow(false)
    }

    override fun initData() {
        val view = requireView()
        // Defaults to false when the arguments are missing, which gives the inform-only form.
        val canModify = arguments?.getBoolean("canModify") ?: false
        view.findViewById<TextView>(R.id.tv_content).text = arguments?.getString("message")
        val cancel = view.findViewById<View>(R.id.btn_cancel)
        val ok = view.findViewById<TextView>(R.id.btn_ok)
        cancel.setOnClickListener { dismiss() }
        if (!canModify) {
            cancel.visibility = View.GONE
            ok.setText(R.string.dlg_i_know)
        }
        ok.setOnClickListener {
            dismiss()
            if (canModify) listener?.onModifyConfirmed()
        }
    }
}
