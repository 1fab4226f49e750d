package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * Answer of a login: the user, its token, is_new 1 for a just registered user,
 * must_bind_phone 1/2 when a QQ or WeChat user has no phone yet, and hb_info.hb_info.hb_list
 * the red packets given on registering.
 */
data class UserVO(
    var id: String? = null,
    var userid: String? = null,
    var token: String? = null,
    var is_new: Int = 0,
    var must_bind_phone: Int? = null,
    var authname: Int = 0,
    var rent_verify: Int? = null,
    var new_hongbao_status: Int? = null,
    var new_hongbao_message: String? = null,
    var antiIndulge: AntiIndulgeBean? = null,
    var hb_info: HbInfo? = null
) : Serializable {

    data class HbInfo(var hb_info: HbList? = null) : Serializable

    data class HbList(var hb_list: ArrayList<RedPackageBean>? = null) : Serializable
}
