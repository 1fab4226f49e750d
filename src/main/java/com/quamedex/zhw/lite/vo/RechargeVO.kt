package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** The recharge in progress on the order sheet: the amount owed and its trade number. */
data class RechargeVO(
    var needPayMoney: String? = null,
    var tradeNo: String = ""
) : Serializable
