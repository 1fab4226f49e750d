// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), not served here. No Alipay app or
// account exists, so a payment is never made: it answers "6001" (user cancelled), or "4000"
// (failed) for an empty order, unless a test has set [testResultStatus].
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    /** Runs the payment of [orderInfo]; the map holds resultStatus, result and memo. */
    fun payV2(orderInfo: String?, showLoading: Boolean): Map<String, String> {
        val status = when {
            orderInfo.isNullOrBlank() -> "4000"
            else -> testResultStatus ?: "6001"
        }
        val memo = when (status) {
            "9000" -> "支付成功"
            "6001" -> "用户中途取消"
            "4000" -> "订单支付失败"
            else -> ""
        }
        return mapOf("resultStatus" to status, "result" to "", "memo" to memo)
    }

    companion object {
        /** For tests only: the resultStatus a non-empty order answers; null means "6001". */
        @JvmStatic
        @Volatile
        var testResultStatus: String? = null
    }
}
