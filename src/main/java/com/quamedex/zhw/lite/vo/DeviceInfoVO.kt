/*
 * Holds six device identifier strings, each empty by default, as a mutable Serializable value.
 */
package com.quamedex.zhw.lite.vo

import java.io.Serializable

data class DeviceInfoVO(
    var deviceId: String = "",
    var imei: String = "",
    var simSerialNumber: String = "",
    var macAddress: String = "",
    var subscriberId: String = "",
    var oaid: String = ""
) : Serializable
