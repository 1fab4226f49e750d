/*
 * Builds the activity's pay parameters and asks the order view model to check the user's wallet
 * balance.
 */
package com.quamedex.zhw.lite.ui.order

import com.quamedex.zhw.lite.net.ApiResponse

class PaymentPollingWalletFetch(private val activity: OrderDialogNewActivity) {
    suspend fun fetch(): ApiResponse<Any>? = activity.orderVm.requestCheckUserMoney(activity.buildPayParams())
}
