package com.quamedex.zhw.lite.ui.order

import androidx.lifecycle.LiveData
import com.quamedex.zhw.lite.base.BaseViewModel
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.vo.AntiIndulgeBean
import com.quamedex.zhw.lite.vo.OrderSuccessVO
import com.quamedex.zhw.lite.vo.RenterDetailVO
import com.quamedex.zhw.lite.vo.RenterHongBaoVO
import com.quamedex.zhw.lite.vo.RerchargePayVO

/**
 * Each suspend call runs its API request inside the base class's request block and returns the
 * ApiResponse, so callers must invoke it from a coroutine.
 */
class OrderVM : BaseViewModel() {

    suspend fun isNeedLivenessCheck(params: HashMap<String, String>): ApiResponse<Map<String, String>> {
        return request {
            getApi().isNeedLivenessCheck(params)
        }
    }

    suspend fun requestAddOrder(map: HashMap<String, String>): ApiResponse<OrderSuccessVO> {
        return request {
            getApi().requestAddOrderSuspend(map)
        }
    }

    suspend fun requestCheckUserMoney(walletMap: HashMap<String, String>): ApiResponse<Any> {
        return request {
            getApi().requestCheckUserMoneyPoolSuspend(walletMap)
        }
    }

    /**
     * Unlike the other calls, this one does not suspend: it returns LiveData from api(), so
     * callers observe the result rather than await it.
     */
    fun requestCountUseHongBaoNew2(params: HashMap<String, String>): LiveData<ApiResponse<RenterHongBaoVO>> = api().requestCountUseHongBaoNew(params)

    /**
     * Takes a read-only Map, while the other calls take HashMap.
     */
    suspend fun requestRechargePay(map: Map<String, String>): ApiResponse<RerchargePayVO> {
        return request {
            getApi().requestRechargePaySuspend(map)
        }
    }

    suspend fun requestRenderDetail(params: HashMap<String, String>): ApiResponse<RenterDetailVO> {
        return request {
            getApi().requestRenterDetailSuspend(params)
        }
    }

    suspend fun requestRenterAccountHealth(params: HashMap<String, String>): ApiResponse<Any> {
        return request {
            getApi().requestRenterAccountHealthSuspend(params)
        }
    }

    suspend fun requestCheckUserFactName(params: HashMap<String, String>): ApiResponse<AntiIndulgeBean> {
        return request {
            getApi().requestCheckUserFactName(params)
        }
    }

    suspend fun requestReletdoOrder(params: HashMap<String, String>): ApiResponse<OrderSuccessVO> {
        return request {
            getApi().requestReletdoOrderSuspend(params)
        }
    }
}
