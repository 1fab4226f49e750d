package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * A recharge trade: type 101 QR code, 103 Alipay app / browser, 104 WeChat app, 10501 WeChat H5,
 * 10502 WeChat mini program; data is the payload of that type.
 */
data class RerchargePayVO(
    var trade_no: String? = null,
    var type: Int? = null,
    var data: String? = null
) : Serializable
