package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** What the order sheet was opened for: a renewal when orderId is set, and the page it came from. */
data class OrderControllerVO(
    var orderId: String = "",
    var pageFrom: String = ""
) : Serializable
