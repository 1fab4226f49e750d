package com.quamedex.zhw.lite.vo

import java.io.Serializable

/**
 * Anti-indulgence notice after login: isFirstMessage 1 picks the first dialog, otherwise the
 * second (shown at most once a day).
 */
data class AntiIndulgeDialogVO(
    var isFirstMessage: Int = 0,
    var title: String? = null,
    var message: String? = null
) : Serializable
