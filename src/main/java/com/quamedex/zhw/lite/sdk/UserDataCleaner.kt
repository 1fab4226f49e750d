/*
 * Empties the user prefs store from CommonUtils.userPrefs in a single clear call.
 */
package com.quamedex.zhw.lite.sdk

import com.quamedex.zhw.lite.util.CommonUtils

/** Drops user data left on the device by an earlier account, before a new user's data is stored. */
object UserDataCleaner {
    fun clean() = CommonUtils.userPrefs().clear()
}
