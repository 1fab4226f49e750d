package com.quamedex.zhw.lite.vo

import java.io.Serializable

/** An article of the information list; the link opens in the web screen. */
data class InformationDataVO(
    var id: Int = 0,
    var information_title: String? = null,
    var information_imgpath: String? = null,
    var information_views: Int = 0,
    var information_time: String? = null,
    var information_link: String? = null
) : Serializable
