package com.quamedex.zhw.lite.ui.order

import android.app.Activity

/**
 * A missing key yields null; a non-Integer Serializable under the key throws on cast.
 */
class IntegerIntentExtraLookup(
    private val activity: Activity,
    private val key: String?,
) : () -> Int? {
    // The boxed Integer type never matches the primitive int check, so the value is read as a Serializable
    override fun invoke(): Int? = activity.intent.getSerializableExtra(key) as Int?
}
