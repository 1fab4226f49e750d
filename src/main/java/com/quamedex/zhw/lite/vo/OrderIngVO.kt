package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * The user's running order: remain_time in seconds; shfs 3 is quick start.
 */
data class OrderIngVO(
    var id: String? = null,
    var gname: String? = null,
    var pn: String? = null,
    var remain_time: Long? = null,
    var shfs: Int? = null
) : Serializable
