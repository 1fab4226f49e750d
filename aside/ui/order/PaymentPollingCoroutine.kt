/*
 * Polls the wallet check after a top-up, up to 90 rounds with a 1.8-second wait before each,
 * running the fetch on the IO dispatcher. A status of 1 resumes ordering, renewing when an order
 * id exists and otherwise placing a new order with the pending password.
 */
package com.quamedex.zhw.lite.ui.order

import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.track.PageTracker
import com.quamedex.zhw.lite.track.TrackEvent
import com.orhanobut.logger.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

class PaymentPollingCoroutine(private val activity: OrderDialogNewActivity) {
    suspend fun invoke(scope: CoroutineScope) {
        var secondNum = 0
        while (secondNum < 90) {
            val curNum = secondNum
            delay(1800L)
            Logger.d("下单页面充值结果轮询，第" + curNum + "次 ")
            val result: ApiResponse<Any>? = scope.async(Dispatchers.IO) {
                PaymentPollingWalletFetch(activity).fetch()
            }.await()

            // A null response or any status other than 1, 2029 or 2030 is tracked with its message
            // and finishes the activity.
            when (result?.status) {
                1 -> {
                    if (activity.orderController.orderId.isNotEmpty()) {
                        activity.requestReletOrder()
                    } else {
                        activity.requestAddOrder(activity.pendingPassword)
                    }
                    // Cancelling the scope makes the next delay throw CancellationException, which
                    // ends the loop.
                    scope.cancel()
                }
                2029, 2030 -> { /* continue polling */ }
                else -> {
                    PageTracker.track(TrackEvent(1, activity.orderController.pageFrom, "", "", result?.message))
                    activity.finish()
                }
            }
            secondNum++
        }
    }
}
