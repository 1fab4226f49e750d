package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * A rentable account: pn its title, pmoney the price of an hour, szq/hzq the least and most
 * hours, bzmoney the deposit, haoRentGiveList its rent-give tiers, shfs how the user logs in.
 * showBalance asks the order sheet to query the in-game balance (shopId, gameCode, serverCode,
 * ghzh, extend); zt 0 means the account is free.
 */
data class RenterDetailVO(
    var id: String? = null,
    var gameId: Int = 0,
    var gname: String? = null,
    var pn: String? = null,
    var gameServerName: String? = null,
    var imgurl2: String? = null,
    var pmoney: Double = 0.0,
    var szq: Int = 1,
    var hzq: Int = 1,
    var bzmoney: Double = 0.0,
    var shfs: String? = null,
    var haoRentGiveList: ArrayList<RentGiveVO>? = null,
    var showBalance: Boolean = false,
    var shopId: String? = null,
    var gameCode: String? = null,
    var serverCode: String? = null,
    var ghzh: String? = null,
    var extend: String? = null,
    var zt: Int = 0
) : Serializable
