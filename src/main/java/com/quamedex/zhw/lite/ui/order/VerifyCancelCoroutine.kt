/*
 * Shows the loading state while the renter account health request runs, then clears it afterwards.
 */
package com.quamedex.zhw.lite.ui.order

class VerifyCancelCoroutine(private val activity: OrderDialogNewActivity) {
    suspend fun invoke() {
        activity.loadingEvent.value = true
        activity.requestRenterAccountHealth()
        activity.loadingEvent.value = false
    }
}
