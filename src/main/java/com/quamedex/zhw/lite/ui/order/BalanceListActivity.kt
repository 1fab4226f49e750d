/*
 * Gives the base activity only a layout id; both setup hooks are empty, so the screen binds no
 * data and sets no listeners.
 */
package com.quamedex.zhw.lite.ui.order

import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * Game balance list, opened from the account health check. Only its title.
 */
class BalanceListActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_balance_list

    override fun initView() {
    }

    override fun initEvent() {
    }
}
