package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** The time-limited red packet: its money and the seconds left to take it. */
data class RPTimeLimitVO(
    var id: String = "",
    var money: Double = 0.0,
    var count_down: Int = 0
) : Serializable
