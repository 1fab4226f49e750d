/*
 * Gives the base activity only a layout id; both setup hooks are empty, so the screen binds no
 * data and sets no listeners.
 */
package com.quamedex.zhw.lite.ui.personinfo

import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * Setting the pay password, opened from the order sheet. Only its title.
 */
class SetPayPasswordActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_set_pay_password

    override fun initView() {
    }

    override fun initEvent() {
    }
}
