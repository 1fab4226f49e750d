package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** Quick-start data of an order: its id, the unlock code and the game to start. */
data class QQAutoLoginVO(
    var orderid: String? = null,
    var unlock_code: String? = null,
    var gameInfo: GameInfoVO? = null
) : Serializable
