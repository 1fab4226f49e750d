package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** A play environment the order sheet may hold; nothing reads its fields yet. */
data class EnvInfoVO(
    var id: String = "",
    var name: String = ""
) : Serializable
