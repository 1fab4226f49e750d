/*
 * Resets memoryCache.userToken from the user preferences, keeping the stored token only while the
 * login flag is true, so after this runs a logged-out user's stored token is no longer attached to
 * requests.
 */
package com.quamedex.zhw.lite.manager

import com.quamedex.zhw.lite.App
import com.quamedex.zhw.lite.util.CommonUtils

/** Loads the stored login into memory: the token of a logged-in user, or none. */
object LoginDataInitializer {
    fun initialize() {
        val prefs = CommonUtils.userPrefs()
        val loggedIn = prefs["user_login_state", false] as Boolean
        App.memoryCache.userToken = if (loggedIn) prefs["user_token", ""] as String else ""
    }
}
