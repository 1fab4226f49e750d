package com.quamedex.zhw.lite.report

/** An order refused with an error [code] by the server, raised on the sheet opened from [pageFrom]. */
class OrderErrorEvent(val pageFrom: String?, val code: Int, val message: String?)
