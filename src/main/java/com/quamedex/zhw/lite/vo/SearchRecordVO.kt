package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** Where an account was found by search, passed along to the order. */
data class SearchRecordVO(
    var keyword: String = "",
    var source: String = ""
) : Serializable
