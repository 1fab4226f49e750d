/*
 * Fills one text view with two lines taken straight from the intent extras: the order id and the
 * auto quick-start flag.
 */
package com.quamedex.zhw.lite.ui.order

import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * Detail of an order: shows extras "orderId" (given as a number or a string) and
 * "isAutoQuickStart".
 */
class OrderDetailActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_order_detail

    override fun initView() {
        @Suppress("DEPRECATION")
        val orderId = intent.extras?.get("orderId")?.toString().orEmpty()
        findViewById<TextView>(R.id.tv_screen_info).text = listOf(
            getString(R.string.screens_fmt_order_id, orderId),
            getString(
                R.string.screens_fmt_auto_quick_start,
                intent.getBooleanExtra("isAutoQuickStart", false).toString()
            )
        ).joinToString("\n")
    }

    override fun initEvent() {
    }
}
