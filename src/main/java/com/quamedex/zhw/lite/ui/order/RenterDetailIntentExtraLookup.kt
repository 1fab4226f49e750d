/*
 * Reads a serializable extra from the activity's intent and casts it to RenterDetailVO, giving
 * null when the key is absent.
 */
package com.quamedex.zhw.lite.ui.order

import android.app.Activity

import com.quamedex.zhw.lite.vo.RenterDetailVO

class RenterDetailIntentExtraLookup(
    private val activity: Activity,
    private val key: String?,
) : () -> RenterDetailVO? {
    override fun invoke(): RenterDetailVO? =
        activity.intent.getSerializableExtra(key) as RenterDetailVO?
}
