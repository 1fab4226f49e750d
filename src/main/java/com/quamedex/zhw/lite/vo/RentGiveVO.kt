package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** A rent-give tier: renting `rent` hours gives `give` hours more. */
data class RentGiveVO(
    var rent: Int = 0,
    var give: Int = 0,
    var remark: String? = null
) : Serializable
