/*
 * Supplies only a layout id to the base activity; initView and initEvent are empty, so nothing is
 * bound or listened to.
 */
package com.quamedex.zhw.lite.ui.main

import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * Settings, opened from the drawer. Only its title.
 */
class SettingActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_setting

    override fun initView() {
    }

    override fun initEvent() {
    }
}
