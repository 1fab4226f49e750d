/*
 * Serializable holder of an id, hid and tag strings, all nullable.
 */
package com.quamedex.zhw.lite.vo

import java.io.Serializable

data class MarkTagVO(
    var id: String? = null,
    val hid: String? = null,
    val tags: String? = null,
    val tags_num: String? = null,
) : Serializable
