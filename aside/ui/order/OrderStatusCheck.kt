/*
 * Fetches the renter detail on the IO dispatcher, then continues to refresh and recharge when an
 * order id already exists or the returned zt is 0; otherwise, including when data is null, it
 * notifies the source page and finishes the activity. Loading is cleared on both branches.
 */
package com.quamedex.zhw.lite.ui.order

import com.quamedex.zhw.lite.core.PageNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderStatusCheck(private val activity: OrderDialogNewActivity) {
    suspend fun run() {
        activity.loading.value = true
        val postMap: HashMap<String, String> = HashMap()
        postMap["token"] = activity.token
        // The cast throws if the stored value is not a String.
        postMap["uid"] = activity.prefs.get("user_id", "") as String
        // A null renter detail or id throws here, before the request, leaving loading true.
        postMap["id"] = activity.renter.renterDetailVO?.id!!
        // The version is sent as the string "132".
        postMap["version"] = 132.toString()
        val requestRenterDetail = withContext(Dispatchers.IO) {
            activity.orderVm.requestRenterDetail(postMap)
        }
        (activity.orderController.orderId.isNotEmpty() || requestRenterDetail.data?.zt == 0).let { boolean ->
            if (boolean) {
                activity.refreshOrderState()
                activity.doRecharge()
                activity.loading.value = false
            } else {
                // The source page is notified before the activity closes.
                PageNotifier.notifyPage(activity.orderController.pageFrom)
                activity.finish()
                activity.loading.value = false
            }
        }
    }
}
