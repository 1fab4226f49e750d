package com.quamedex.zhw.lite.ui.order

import androidx.lifecycle.LiveData
import com.quamedex.zhw.lite.base.BaseViewModel
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.vo.AntiIndulgeBean
import com.quamedex.zhw.lite.vo.GameBalanceVO
import com.quamedex.zhw.lite.vo.HongBaoVO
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
     * Unlike the other calls, this one does not suspend: it returns LiveData from getApi(), so
     * callers observe the result rather than await it.
     */
    fun requestCountUseHongBaoNew(params: HashMap<String, String>): LiveData<ApiResponse<RenterHongBaoVO>> = getApi().requestCountUseHongBaoNew(params)

    /**
     * Takes a read-only Map, while the other calls take HashMap.
     */
    suspend fun requestRechargePay(map: Map<String, String>): ApiResponse<RerchargePayVO> {
        return request {
            getApi().requestRechargePaySuspend(map)
        }
    }

    suspend fun requestRenterDetail(params: HashMap<String, String>): ApiResponse<RenterDetailVO> {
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

    suspend fun requestReletOrder(params: HashMap<String, String>): ApiResponse<OrderSuccessVO> {
        return request {
            getApi().requestReletOrderSuspend(params)
        }
    }

    /** Anti-indulgence check before renting: 1 lets the order go on, 1021 is refused. */
    suspend fun requestAntiIndulgeResult(params: HashMap<String, String>): ApiResponse<AntiIndulgeBean> {
        return request {
            getApi().requestAntiIndulgeResult(params)
        }
    }

    /** The renter's game balance: 1 with data, 0 for bad parameters, 2 refused. */
    suspend fun requestUdQueryBalance(params: HashMap<String, String>): ApiResponse<GameBalanceVO> {
        return request {
            getApi().requestUdQueryBalance(params)
        }
    }

    /** Whether the account (or the order to renew) can still be taken: 0 means it can. */
    suspend fun requestTakeOrderStatus(params: HashMap<String, String>): ApiResponse<Any> {
        return request {
            getApi().requestTakeOrderStatus(params)
        }
    }

    /** The quick-pay account of the user, as data["phone"]. */
    suspend fun getUserQuickPayInfo(params: HashMap<String, String>): ApiResponse<Map<String, String>> {
        return request {
            getApi().getUserQuickPayInfo(params)
        }
    }

    /** Every red packet usable for the rent, for the selector. */
    suspend fun requestUsableRedPackets(params: HashMap<String, String>): ApiResponse<ArrayList<HongBaoVO>> {
        return request {
            getApi().requestUsableRedPackets(params)
        }
    }
}
