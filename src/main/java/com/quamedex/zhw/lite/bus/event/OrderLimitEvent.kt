package com.quamedex.zhw.lite.bus.event

/** An order refused by a limit: the server's code and message, for OrderLimitHintDialog. */
class OrderLimitEvent(val type: Int?, val msg: String?)
