/*
 * Logs the conversion_register event through Analytics, passing the LoginWay's enum name, e.g.
 * WXLOGIN, as the value.
 */
package com.quamedex.zhw.lite.sdk

import com.quamedex.zhw.lite.constant.LoginWay
import com.quamedex.zhw.lite.util.Analytics

/** Tracks a new registration as an ad conversion, with the way the user signed up. */
object RegisterTracker {
    fun onEventRegister(loginWay: LoginWay) = Analytics.trackEventWithValues("conversion_register", loginWay.name)
}
