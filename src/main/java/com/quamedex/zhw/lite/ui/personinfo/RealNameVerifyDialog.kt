/*
 * A centered two-button prompt with no arguments. Cancel only closes, while confirm closes and
 * then starts the verification activity from the dialog's context.
 */
package com.quamedex.zhw.lite.ui.personinfo

import android.content.Intent
import android.view.View
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/** After login, a user without a real name is asked to verify it; "go" opens VerifyActivity. */
class RealNameVerifyDialog : BaseDialogFragment() {

    companion object {
        /**
         * There is no state to pass, so no arguments are set and nothing needs restoring on
         * re-creation.
         */
        fun newInstance(): RealNameVerifyDialog = RealNameVerifyDialog()
    }

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun getLayoutId(): Int = R.layout.dialog_real_name_verify

    override fun applyWindowLayout() {
        centerWindow(true)
    }

    override fun initData() {
        requireView().findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<View>(R.id.btn_ok).setOnClickListener {
            dismiss()
            // Started from the fragment itself with an explicit intent, so no result comes back to
            // this dialog.
            startActivity(Intent(mContext, VerifyActivity::class.java))
        }
    }
}
