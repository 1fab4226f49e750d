package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** A game of the game switch dialog. */
data class AppGameDaoVO(
    var id: Int = 0,
    var title: String = "",
    var icon: String = ""
) : Serializable
