/*
 * Passes the caller's params unchanged to the renter-detail endpoint through BaseViewModel's
 * request wrapper, returning its ApiResponse of RenterDetailVO.
 */
package com.quamedex.zhw.lite.ui.order

import com.quamedex.zhw.lite.base.BaseViewModel
import com.quamedex.zhw.lite.net.Api
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.vo.RenterDetailVO

class AccountDetailDialogVM: BaseViewModel() {
    suspend fun requestGameDetail(params: HashMap<String, String>): ApiResponse<RenterDetailVO> {
        return request {
            Api.service.requestRenterDetailSuspend(params)
        }
    }
}
