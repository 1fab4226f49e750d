/*
 * Reuses the first notice's arguments and view setup with the dialog_anti_indulge2 layout, then
 * stamps the time it was shown.
 */
package com.quamedex.zhw.lite.ui.main

import android.os.Bundle
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.vo.AntiIndulgeDialogVO

/**
 * The later anti-indulgence notice. Once shown it stores the time as "app_anti_indulge_time" in
 * the app prefs, by which MainActivity shows it at most once a calendar day.
 */
class AntiIndulge2Dialog : AntiIndulge1Dialog() {

    companion object {
        fun newInstance(vo: AntiIndulgeDialogVO): AntiIndulge2Dialog =
            AntiIndulge2Dialog().apply { arguments = Bundle().apply { putSerializable("data", vo) } }
    }

    override fun getLayoutId(): Int = R.layout.dialog_anti_indulge2

    override fun initData() {
        super.initData()
        // Written in initData, so the time stored is when the view is set up, not when the user
        // dismisses it; the value is epoch milliseconds.
        getAppPrefs().put("app_anti_indulge_time", System.currentTimeMillis())
    }
}
