/*
 * Serializable mutable record holding a pid, identifier strings, a user token, an app channel and
 * one flag; strings default to empty rather than null.
 */
package com.quamedex.zhw.lite.vo

import java.io.Serializable

data class MemoryCacheVO(
    var pid: Int = 0,
    var deviceId: String = "",
    var imei: String = "",
    var simSerialNumber: String = "",
    var macAddress: String = "",
    var subscriberId: String = "",
    var oaid: String = "",
    var uniqueId: String = "",
    var userToken: String = "",
    var isShownTimeLimitRP: Boolean = false,
    var appChannel: String = ""
) : Serializable
