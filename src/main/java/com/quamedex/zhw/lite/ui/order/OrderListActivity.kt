package com.quamedex.zhw.lite.ui.order

import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * The user's orders, opened from the drawer. Only its title.
 */
class OrderListActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_order_list

    override fun initView() {
    }

    override fun initEvent() {
    }
}
