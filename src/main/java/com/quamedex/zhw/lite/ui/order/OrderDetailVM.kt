package com.quamedex.zhw.lite.ui.order

import com.quamedex.zhw.lite.base.BaseViewModel
import com.quamedex.zhw.lite.net.ApiResponse

/** The order-detail calls that the repair dialogs poll. */
class OrderDetailVM : BaseViewModel() {

    /** Status of a password repair job (id from the repair start): 2 running, 1 done. */
    suspend fun repair(token: String, id: String): ApiResponse<Any> =
        request { getApi().repair(token, id) }

    /** Status of an order's quick-start repair: 3 running, 1 done, 2 failed. */
    suspend fun queryRepairStatus(token: String, orderId: String, type: Int): ApiResponse<Any> =
        request { getApi().queryRepairStatus(token, orderId, type) }
}
