/*
 * Shows a centred confirmation dialog with cancel and confirm buttons, and one onClick handles
 * both. The caller supplies a LogoutListener through setListener. Confirm only forwards to that
 * listener and leaves the dialog open, while cancel dismisses it. The window is stretched to full
 * width and can be cancelled by tapping outside.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.quamedex.zhw.lite.R

class LogoutDialog : BaseDialogFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.dialog_logout
    }

    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }

    override fun initData() {
        requireView().findViewById<AppCompatButton>(R.id.btn_cancle).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btn_sure).setOnClickListener(this)
    }

    override fun applyWindowLayout() {
        val window = dialog?.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * With no listener set, confirm does nothing, and closing the dialog after a confirm is left
     * to the listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.quamedex.zhw.lite.ulite.R.id.btn_cancle -> dismiss()
            com.quamedex.zhw.lite.ulite.R.id.btn_sure -> listener?.onConfirm()
        }
    }

    private var listener: LogoutListener? = null

    fun setListener(listener: LogoutListener) {
        this.listener = listener
    }

    interface LogoutListener {
        fun onConfirm()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
