package com.quamedex.zhw.lite.vo

/** A game account's remaining balance, e.g. fuel, with its unit. */
data class GameBalanceVO(
    var balance: Double? = null,
    var unit: String? = null
)
