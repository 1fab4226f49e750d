package com.quamedex.zhw.lite.ui.search

import android.widget.EditText
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * Search, opened from the home's hot word: shows extra "keyword" in the search box and the
 * extra "hotkeys" (a list or an array of words) below it.
 */
class SearchActivity : BaseAppCompatActivity() {
    override fun getContentViewId(): Int = R.layout.activity_search

    override fun initView() {
        findViewById<EditText>(R.id.et_search_keyword).setText(intent.getStringExtra("keyword").orEmpty())
        @Suppress("DEPRECATION")
        val hotkeys = when (val keys = intent.extras?.get("hotkeys")) {
            is Collection<*> -> keys.joinToString("  ")
            is Array<*> -> keys.joinToString("  ")
            else -> keys?.toString().orEmpty()
        }
        findViewById<TextView>(R.id.tv_screen_info).text = getString(R.string.screens_fmt_hotkeys, hotkeys)
    }

    override fun initEvent() {
    }
}
