package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * Real-name / anti-indulgence state of the user: status, its message, and whether the real-name
 * data may be filled in again (modify_authname 1).
 */
data class AntiIndulgeBean(
    var status: Int? = null,
    var message: String? = null,
    var modify_authname: Int? = null
) : Serializable
