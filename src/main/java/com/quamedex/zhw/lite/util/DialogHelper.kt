package com.quamedex.zhw.lite.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.vo.AdsDataVO

object DialogHelper {
    /**
     * A message dialog with an [ok] button and, when [cancel] is given, a cancel button. The
     * callbacks run after the dialog closes. Safe to call from any thread.
     */
    fun showMsgDialog(
        activity: Activity, title: String?, msg: String?, ok: String, cancel: String?,
        onCancel: (() -> Unit)?, onOk: (() -> Unit)? = null
    ) {
        activity.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread
            val builder = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ok) { _, _ -> onOk?.invoke() }
            if (cancel != null) {
                builder.setNegativeButton(cancel) { _, _ -> onCancel?.invoke() }
            }
            builder.show()
        }
    }

    /**
     * Shows the login ad of [adsResponse] (an ad or a list of ads, the first is used), if any. The
     * login screen [activity] closes right after, so home shows it (IndexAdDialog via
     * "index_middle_ad").
     */
    fun showLoginDialog(activity: FragmentActivity, adsResponse: ApiResponse<*>) {
        val ad = when (val data = adsResponse.data) {
            is AdsDataVO -> data
            is List<*> -> data.firstOrNull() as? AdsDataVO
            else -> null
        } ?: return
        LiveEventBus.get<Any>("index_middle_ad").post(ad)
    }
}
