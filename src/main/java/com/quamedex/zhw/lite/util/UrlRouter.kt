package com.quamedex.zhw.lite.util

import android.content.Context
import android.net.Uri
import com.quamedex.zhw.lite.ui.web.WebActivity

/**
 * Opens a link from an ad or banner. http(s) links open in WebActivity (state 1). App links
 * (any other scheme) with host "download", e.g. zhwlite://download?url=<apk url>, report state 2
 * with the APK url so that the caller can show its download page; without a callback that url
 * opens in WebActivity. Anything else reports state 0.
 */
object UrlRouter {
    const val STATE_NONE = 0
    const val STATE_WEB = 1
    const val STATE_DOWNLOAD = 2

    @JvmStatic
    @JvmOverloads
    fun route(context: Context, uri: Uri, callback: ((state: Int, value: String) -> Unit)? = null) {
        when (uri.scheme?.lowercase()) {
            null, "" -> callback?.invoke(STATE_NONE, "")
            "http", "https" -> {
                WebActivity.start(context, uri.toString())
                callback?.invoke(STATE_WEB, uri.toString())
            }
            else -> {
                val url = if (uri.isHierarchical) uri.getQueryParameter("url").orEmpty() else ""
                if (uri.host == "download" && url.isNotEmpty()) {
                    if (callback != null) callback(STATE_DOWNLOAD, url) else WebActivity.start(context, url)
                } else {
                    callback?.invoke(STATE_NONE, "")
                }
            }
        }
    }
}
