/*
 * Shows one line with the order id taken from the intent extras.
 */
package com.quamedex.zhw.lite.ui.order

import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * Shown after an order is placed: shows extra "orderId" (a number or a string).
 */
class OrderSuccessActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_order_success

    override fun initView() {
        @Suppress("DEPRECATION")
        val orderId = intent.extras?.get("orderId")?.toString().orEmpty()
        findViewById<TextView>(R.id.tv_screen_info).text = getString(R.string.screens_fmt_order_id, orderId)
    }

    override fun initEvent() {
    }
}
