package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** The guide link of the verification screen. */
data class VerifyGuideVO(
    var text: String? = null,
    var url: String? = null
) : Serializable
