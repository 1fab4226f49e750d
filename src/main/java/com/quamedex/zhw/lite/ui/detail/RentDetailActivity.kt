/*
 * Fills one text view, tv_screen_info, with two formatted lines taken from the launching intent;
 * initEvent has nothing to set up.
 */
package com.quamedex.zhw.lite.ui.detail

import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity
import com.quamedex.zhw.lite.vo.RenterDetailVO

/**
 * Detail of a rentable account, opened by AccountDetailDialog: shows extra "diamondId" and the
 * id of extra "renterDetailVO" ("searchRecord" is taken but not shown).
 */
class RentDetailActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_rent_detail

    override fun initView() {
        // A missing or mistyped renterDetailVO extra gives null, and the account line is then
        // formatted with an empty id.
        @Suppress("DEPRECATION")
        val detail = intent.getSerializableExtra("renterDetailVO") as? RenterDetailVO
        // A missing diamondId extra shows as 0 on the first line.
        findViewById<TextView>(R.id.tv_screen_info).text = listOf(
            getString(R.string.screens_fmt_diamond_id, intent.getIntExtra("diamondId", 0).toString()),
            getString(R.string.screens_fmt_account_id, detail?.id?.toString().orEmpty())
        ).joinToString("\n")
    }

    override fun initEvent() {
    }
}
