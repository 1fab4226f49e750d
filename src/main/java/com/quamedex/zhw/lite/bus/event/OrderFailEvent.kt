/*
 * Carries one order outcome to the failure dialog; every text field is normalized so a null
 * argument becomes an empty string, while type is kept as given.
 */
package com.quamedex.zhw.lite.bus.event

/**
 * An order outcome reported by the order sheet and shown by OrderFailDialog. Types: 1 failed,
 * 2 failed after a recharge that can be refunded (tradeNo is that recharge), 3 failed, the money
 * stays in the wallet; 4/5/6 the pay channel the user chose. pageFrom names the screen that
 * opened the sheet, e.g. "MainActivity".
 */
class OrderFailEvent(
    val type: Int, pageFrom: String?, money: String?, tradeNo: String?, message: String?
) {
    val pageFrom: String = pageFrom.orEmpty()
    val money: String = money.orEmpty()
    val tradeNo: String = tradeNo.orEmpty()
    val message: String = message.orEmpty()
}
