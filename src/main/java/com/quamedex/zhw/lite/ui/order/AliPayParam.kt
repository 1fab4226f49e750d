/*
 * Keeps one shared, replaceable slot for the payment-result callback; it is null until set.
 */
package com.quamedex.zhw.lite.ui.order

/** Holds what the Alipay payment hands back to the order sheet when it completes. */
object AliPayParam {
    var payCallback: Callback<Boolean>? = null
}
