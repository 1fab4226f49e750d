package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * A red packet in the new-user list: money, and rent_fee the minimum rent (0 = none); hb_rule
 * is set by the list (1 no minimum, 2 with one).
 */
data class RedPackageBean(
    var id: String? = null,
    var name: String? = null,
    var money: Double = 0.0,
    var rent_fee: Int = 0,
    var hb_rule: Int = 0,
    var end_time: String? = null
) : Serializable
