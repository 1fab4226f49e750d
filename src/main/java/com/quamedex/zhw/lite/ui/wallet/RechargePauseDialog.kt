package com.quamedex.zhw.lite.ui.wallet

import android.view.View
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/** Recharging is paused (the order sheet's recharge answered so): a notice with "I know". */
class RechargePauseDialog : BaseDialogFragment() {

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun getLayoutId(): Int = R.layout.dialog_recharge_pause

    override fun applyWindowLayout() {
        centerWindow(true)
    }

    override fun initData() {
        requireView().findViewById<View>(R.id.btn_ok).setOnClickListener { dismiss() }
    }
}
