/*
 * Specializes the APK download dialog by supplying its layout, a centered window, the message text
 * and the url. The url is read back from the arguments bundle that newInstance fills.
 */
package com.quamedex.zhw.lite.ui.main

import android.os.Bundle
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/** The float ad's download page (UrlRouter state 2): downloads the APK at the given url. */
class ZhwAppDownLoadDialog : ApkDownloadDialog() {

    companion object {
        /**
         * Keeping the url in the arguments lets it come back when the fragment is re-created.
         */
        fun newInstance(url: String): ZhwAppDownLoadDialog = ZhwAppDownLoadDialog().apply {
            arguments = Bundle().apply { putString("url", url) }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_zhw_app_download

    override fun applyWindowLayout() {
        centerWindow(false)
    }

    /**
     * Gives an empty string when the arguments or the url are missing.
     */
    override fun apkUrl(): String = arguments?.getString("url").orEmpty()

    override fun contentText(): CharSequence = getString(R.string.dlg_download_message)
}
