/*
 * Sends the first payment's amount to Analytics as a value attached to one named event.
 */
package com.quamedex.zhw.lite.conversion

import com.quamedex.zhw.lite.util.Analytics

/** Ad conversion: the amount of the first paid order. */
object PaymentRecorder {
    fun recordAmount(amount: Double) = Analytics.trackEventWithValues("conversion_pay_amount", amount)
}
