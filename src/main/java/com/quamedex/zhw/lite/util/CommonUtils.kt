package com.quamedex.zhw.lite.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.hjq.toast.ToastUtils
import com.quamedex.zhw.lite.e.PrefsScope
import com.quamedex.zhw.lite.e.PrefsStore
import java.io.File
import java.math.BigDecimal

/** Small helpers used all over the app: the two prefs stores, null-safe text, toasts, APK install. */
object CommonUtils {
    /** The logged-in user's store. */
    fun prefs(): PrefsStore = PrefsStore(PrefsScope.USER)

    fun userPrefs(): PrefsStore = prefs()

    /** The app's own cache store. */
    fun appPrefs(): PrefsStore = PrefsStore(PrefsScope.APP)

    /** The value as text, or "" for null. */
    fun orEmpty(value: Any?): String = value?.toString() ?: ""

    fun intToString(value: Int?): String = value?.toString() ?: ""

    /** Plain decimal text without exponent (1.0E-4 -> "0.00010"); null -> "". */
    fun doubleToString(value: Double?): String = value?.let { BigDecimal.valueOf(it).toPlainString() } ?: ""

    /** Shows a toast; may be called from any thread (ToastUtils shows it on the main thread). */
    fun toast(message: String?) = ToastUtils.show(message)

    fun showToast(message: String?) = toast(message)

    /** Opens the system installer for the APK at [path], handed on as a content:// address. */
    fun installApk(context: Context, path: String?) {
        val file = File(path ?: "")
        if (!file.isFile) {
            toast("安装包不存在")
            return
        }
        val uri = FileProvider.getUriForFile(context, "com.quamedex.zhw.lite.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            toast("无法打开安装程序")
        }
    }
}
