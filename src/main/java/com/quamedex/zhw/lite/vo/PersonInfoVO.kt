package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * The logged-in user's profile. jkx_usercard is empty until real-name verification;
 * jkx_userjymm is non-empty when a pay password is set; rent_verify 0 means quick pay, up to
 * pay_line without a password.
 */
data class PersonInfoVO(
    var jkx_ll: String? = null,
    var jkx_username: String? = null,
    var sex: String? = null,
    var birthday: String? = null,
    var jkx_userphone: String? = null,
    var jkx_rname: String? = null,
    var jkx_usercard: String? = null,
    var jkx_usermoney: String? = null,
    var jkx_userjymm: String? = null,
    var rent_verify: Int? = null,
    var pay_line: Double = 0.0,
    var close: Int = 0,
    var antiIndulge: AntiIndulgeBean? = null,
    var antiIndulgeYoungShow: Int = 0,
    var alipayNum: String? = null,
    var user_id_age: Int = 0
) : Serializable
