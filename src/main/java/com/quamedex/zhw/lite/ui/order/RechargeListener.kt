/*
 * A single callback invoked with the chosen pay type; implementers branch on that integer to start
 * the matching payment.
 */
package com.quamedex.zhw.lite.ui.order

/** The recharge layout's pay button: payType 0 Alipay, 1 WeChat, 2 Huabei. */
interface RechargeListener {
    fun onRechargeListener(payType: Int)
}
