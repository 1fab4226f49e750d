/*
 * Reads a serialized recharge object from the intent and writes its trade number and amount as two
 * lines into one text view.
 */
package com.quamedex.zhw.lite.ui.order

import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity
import com.quamedex.zhw.lite.vo.RechargeVO

/**
 * Opened after an Alipay payment returns: shows the trade number and amount of extra
 * "rechargeVO".
 */
class ConfirmPayActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_confirm_pay

    override fun initView() {
        @Suppress("DEPRECATION")
        val recharge = intent.getSerializableExtra("rechargeVO") as? RechargeVO
        findViewById<TextView>(R.id.tv_screen_info).text = listOf(
            getString(R.string.screens_fmt_trade_no, recharge?.tradeNo.orEmpty()),
            getString(R.string.screens_fmt_money, recharge?.needPayMoney.orEmpty())
        ).joinToString("\n")
    }

    override fun initEvent() {
    }
}
