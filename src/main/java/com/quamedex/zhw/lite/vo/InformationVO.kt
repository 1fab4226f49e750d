package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** A page of articles. */
data class InformationVO(
    var list: ArrayList<InformationDataVO>? = null,
    var total: Int = 0
) : Serializable
