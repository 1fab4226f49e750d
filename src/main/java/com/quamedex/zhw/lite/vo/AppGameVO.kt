package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** A game of the home tabs. */
data class AppGameVO(
    var id: Int = 0,
    var title: String = ""
) : Serializable
