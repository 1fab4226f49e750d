package com.quamedex.zhw.lite.ui.web

import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * Customer service, opened from the drawer and the quick-start repair dialogs. Only its title.
 */
class CustomerServiceActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_customer_service

    override fun initView() {
    }

    override fun initEvent() {
    }
}
