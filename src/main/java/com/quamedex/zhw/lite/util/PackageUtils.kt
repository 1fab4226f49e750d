package com.quamedex.zhw.lite.util

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    /** The device id sent with verification; no device id can be read here, so it is empty. */
    fun imei(context: Context): String = ""

    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
