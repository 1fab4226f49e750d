/*
 * Serializable mutable rental state holding the account, hour bounds, chosen hours, three money
 * amounts and selections; mostHours defaults to 24 * 30 = 720, and leastHours to 0.
 */
package com.quamedex.zhw.lite.vo

import java.io.Serializable

data class RenterVO(
    /**
     * 当前租赁的账号
     */
    var renterDetailVO: RenterDetailVO? = null,
    var leastHours: Int = 0,
    var mostHours: Int = 24 * 30,
    var renterHours: Int = 0,
    var rentFactMoney: Double = 0.0,
    var rentHongBaoMoney: Double = 0.0,
    var rentYaJinMoney: Double = 0.0,

    /**
     * 当前选中的红包
     */
    var renterHongBaoVO: RenterHongBaoVO? = null,

    /**
     * 是否选择套餐
     */
    var isSelectSetMeal: Boolean = false,

    /**
     * 当前选中的环境
     */
    var envInfoVO: EnvInfoVO? = null,
) : Serializable
