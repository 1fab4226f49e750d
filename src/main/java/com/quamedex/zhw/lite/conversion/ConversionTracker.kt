/*
 * Reports the paid-order conversion as one named Analytics event without values.
 */
package com.quamedex.zhw.lite.conversion

import com.quamedex.zhw.lite.util.Analytics

/** Ad conversion: a paid order reported as the conversion goal. */
object ConversionTracker {
    fun onPaid() = Analytics.trackEvent("conversion_paid")
}
