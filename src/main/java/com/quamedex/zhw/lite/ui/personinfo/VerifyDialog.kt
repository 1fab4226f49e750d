package com.quamedex.zhw.lite.ui.personinfo

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentManager
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/**
 * The order needs a verified real name: "go" opens VerifyActivity, cancel tells the callback (the
 * order sheet then goes on without it, where the server allows that).
 */
class VerifyDialog : BaseDialogFragment() {

    interface Listener {
        fun onCancelClick()
    }

    private var callback: Listener? = null

    fun setCallback(callback: Listener?) {
        this.callback = callback
    }

    fun show(manager: FragmentManager) = showDialog(manager)

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun getLayoutId(): Int = R.layout.dialog_verify

    override fun applyWindowLayout() {
        centerWindow(false)
    }

    override fun initData() {
        requireView().findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
            callback?.onCancelClick()
        }
        requireView().findViewById<View>(R.id.btn_ok).setOnClickListener {
            dismiss()
            startActivity(Intent(mContext, VerifyActivity::class.java))
        }
    }
}
