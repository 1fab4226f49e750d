package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * Answer of placing or renewing an order. On success orderId, hid and is_first (1 for the
 * user's first order); on a short balance (2029/2030) need_pay_money, add_message and the
 * recharge channels (type 0 = not offered); on a failure allowRefund and data.msg.
 */
data class OrderSuccessVO(
    var orderId: String? = null,
    var hid: String? = null,
    var is_first: Int = 0,
    var ali_user_active_type: Int? = null,
    var need_pay_money: String? = null,
    var add_message: String? = null,
    var alipayType: Int = 0,
    var alipay_text: String? = null,
    var huabeiType: Int = 0,
    var huabei_text: String? = null,
    var wxpayType: Int = 0,
    var wxpay_text: String? = null,
    var allowRefund: Int = 0,
    var pay_line: String? = null,
    var data: Msg? = null
) : Serializable {

    data class Msg(var msg: String? = null) : Serializable
}
