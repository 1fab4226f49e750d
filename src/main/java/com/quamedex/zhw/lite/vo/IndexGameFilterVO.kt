package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * A filter of a game's account list. Items sharing item_code are one single-choice group;
 * item_value is sent as the value of that code.
 */
data class IndexGameFilterVO(
    var item_code: String? = null,
    var item_name: String? = null,
    var item_value: String? = null,
    var item_select: Boolean = false
) : Serializable
