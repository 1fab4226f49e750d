package com.quamedex.zhw.lite.ui.wallet

import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * The wallet: shows the balance stored at login (user prefs "user_money").
 */
class MyWalletActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_my_wallet

    override fun initView() {
        findViewById<TextView>(R.id.tv_screen_info).text =
            getString(R.string.screens_fmt_balance, getUserPrefs().get("user_money", "").toString())
    }

    override fun initEvent() {
    }
}
