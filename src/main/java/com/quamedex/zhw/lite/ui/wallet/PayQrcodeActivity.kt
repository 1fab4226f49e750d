package com.quamedex.zhw.lite.ui.wallet

import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * QR payment page of a recharge: shows extras "trade_no", "paytype" (2 Alipay, 4 WeChat) and
 * "code" (the payment code).
 */
class PayQrcodeActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_pay_qrcode

    override fun initView() {
        findViewById<TextView>(R.id.tv_screen_info).text = listOf(
            getString(R.string.screens_fmt_trade_no, intent.getStringExtra("trade_no").orEmpty()),
            getString(R.string.screens_fmt_pay_type, intent.getIntExtra("paytype", 0).toString()),
            getString(R.string.screens_fmt_code, intent.getStringExtra("code").orEmpty())
        ).joinToString("\n")
    }

    override fun initEvent() {
    }
}
