package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * A red packet usable on an order: balance is its value, rent_fee the minimum rent it needs.
 */
data class HongBaoVO(
    var id: String? = null,
    var name: String? = null,
    var balance: Double? = null,
    var rent_fee: Double? = null,
    var end_time: String? = null
) : Serializable
