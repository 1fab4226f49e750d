package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** The red packets usable on an order: how many, and the chosen one (null = none chosen). */
data class RenterHongBaoVO(
    var count: Int? = null,
    var redPacket: HongBaoVO? = null
) : Serializable
