package com.quamedex.zhw.lite.ui.main

import android.os.Bundle
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.vo.AppVersionVO
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/** An update that cannot be skipped: no "later", and neither back nor an outside tap closes it. */
class ZhwAppForceDialog : ApkDownloadDialog() {

    companion object {
        fun newInstance(vo: AppVersionVO): ZhwAppForceDialog = ZhwAppForceDialog().apply {
            arguments = Bundle().apply { putSerializable("data", vo) }
        }
    }

    private val version: AppVersionVO
        get() = arguments?.getSerializable("data") as? AppVersionVO ?: AppVersionVO()

    override fun getLayoutId(): Int = R.layout.dialog_zhw_app_force

    override fun applyWindowLayout() {
        centerWindow(false)
        isCancelable = false
    }

    override fun apkUrl(): String = version.url

    override fun contentText(): CharSequence =
        getString(R.string.dlg2_fmt_update_content, version.version_name, version.content)
}
