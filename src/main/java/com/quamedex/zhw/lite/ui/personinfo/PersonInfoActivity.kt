/*
 * Reads the nickname and phone from the user preferences and shows them as two lines in one text
 * view.
 */
package com.quamedex.zhw.lite.ui.personinfo

import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * The user's info, opened from the drawer: shows the nickname and phone stored at login.
 */
class PersonInfoActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_person_info

    override fun initView() {
        // toString shows whatever type was stored under each key; a missing key shows the empty
        // default.
        findViewById<TextView>(R.id.tv_screen_info).text = listOf(
            getString(R.string.screens_fmt_nickname, getUserPrefs().get("user_alias", "").toString()),
            getString(R.string.screens_fmt_phone, getUserPrefs().get("user_phone", "").toString())
        ).joinToString("\n")
    }

    override fun initEvent() {
    }
}
