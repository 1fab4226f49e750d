/*
 * Ties each scope to the SharedPreferences file name that PrefsStore opens for it.
 */
package com.quamedex.zhw.lite.e

/** The two preference files: the logged-in user's data and the app's own cache. */
enum class PrefsScope(val fileName: String) {
    USER("zhw_user"),
    APP("zhw_app")
}
