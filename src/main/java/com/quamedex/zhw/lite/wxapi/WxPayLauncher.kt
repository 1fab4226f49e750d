/*
 * Dispatches the three payment kinds: app and mini-program payments ignore activity and payData
 * and only show the NOT_AVAILABLE toast, while an H5 payment URL goes to WebActivity.start with
 * the activity.
 */
package com.quamedex.zhw.lite.wxapi

import android.app.Activity
import com.quamedex.zhw.lite.ui.web.WebActivity
import com.quamedex.zhw.lite.util.CommonUtils

/**
 * Starts a WeChat payment. The WeChat SDK is not part of this build, so app and mini-program
 * payments report that WeChat is not available; H5 payments open in WebActivity.
 */
object WxPayLauncher {
    private const val NOT_AVAILABLE = "未安装微信，请选择其他支付方式"

    fun launchApp(activity: Activity, payData: Any) = CommonUtils.toast(NOT_AVAILABLE)

    fun launchMiniProgram(activity: Activity, payData: Any) = CommonUtils.toast(NOT_AVAILABLE)

    fun launchWebUrl(activity: Activity, url: String) = WebActivity.start(activity, url)
}
