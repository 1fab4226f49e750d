package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * A newer app version: url of the APK, force 1 when the update cannot be skipped.
 */
data class AppVersionVO(
    var url: String = "",
    var force: Int = 0,
    var version_code: Int = 0,
    var version_name: String = "",
    var content: String = "",
    var size: Long = 0L
) : Serializable
