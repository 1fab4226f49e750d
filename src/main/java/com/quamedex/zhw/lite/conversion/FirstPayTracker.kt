/*
 * Sends the first-pay conversion as one named Analytics event carrying no values.
 */
package com.quamedex.zhw.lite.conversion

import com.quamedex.zhw.lite.util.Analytics

/** Ad conversion: the user's first paid order. */
object FirstPayTracker {
    fun onFirstPaySuccess() = Analytics.trackEvent("conversion_first_pay")
}
