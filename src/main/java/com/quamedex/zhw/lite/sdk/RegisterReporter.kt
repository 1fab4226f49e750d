/*
 * Logs the register_report event through Analytics, with the LoginWay's enum name, such as
 * QQLOGIN, as its value.
 */
package com.quamedex.zhw.lite.sdk

import com.quamedex.zhw.lite.constant.LoginWay
import com.quamedex.zhw.lite.util.Analytics

/** Reports a new registration, with the way the user signed up, to the register channel. */
object RegisterReporter {
    fun onEventRegister(loginWay: LoginWay) = Analytics.trackEventWithValues("register_report", loginWay.name)
}
