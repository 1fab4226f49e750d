/*
 * Gives ApkDownloadDialog its URL and content text from an AppVersionVO that newInstance
 * serializes into the arguments under "data".
 */
package com.quamedex.zhw.lite.ui.main

import android.os.Bundle
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.vo.AppVersionVO
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/** A newer version that may be skipped: its name and notes, "later" and update (download). */
open class AppUpdateDialog : ApkDownloadDialog() {

    companion object {
        fun newInstance(vo: AppVersionVO): AppUpdateDialog = AppUpdateDialog().apply {
            arguments = Bundle().apply { putSerializable("data", vo) }
        }
    }

    /**
     * Read anew from the arguments on each access; when they are missing, an AppVersionVO built
     * with its defaults is used.
     */
    private val version: AppVersionVO
        get() = arguments?.getSerializable("data") as? AppVersionVO ?: AppVersionVO()

    override fun getLayoutId(): Int = R.layout.dialog_app_update

    override fun applyWindowLayout() {
        centerWindow(false)
    }

    override fun apkUrl(): String = version.url

    override fun contentText(): CharSequence =
        getString(R.string.dlg_fmt_update_content, version.version_name, version.content)
}
