/*
 * Hands the base activity only a layout id; both setup hooks are empty, so the screen binds no
 * data and sets no listeners.
 */
package com.quamedex.zhw.lite.ui.main

import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * The user's red packets, opened from the drawer. Only its title.
 */
class RedPacketActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_red_packet

    override fun initView() {
    }

    override fun initEvent() {
    }
}
