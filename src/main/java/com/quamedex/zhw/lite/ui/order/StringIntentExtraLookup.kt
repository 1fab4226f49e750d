/*
 * Reads a string extra from the activity's intent, giving null when the key is absent.
 */
package com.quamedex.zhw.lite.ui.order

import android.app.Activity

class StringIntentExtraLookup(
    private val activity: Activity,
    private val key: String?,
) : () -> String? {
    override fun invoke(): String? = activity.intent.getStringExtra(key)
}
