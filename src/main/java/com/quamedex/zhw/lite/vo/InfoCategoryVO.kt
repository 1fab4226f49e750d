package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** An information category; item_select is local list state. */
data class InfoCategoryVO(
    var id: Int = 0,
    var name: String? = null,
    var item_select: Boolean = false
) : Serializable
