package com.quamedex.zhw.lite.ui.order

import com.quamedex.zhw.lite.net.ApiResponse

import java.util.HashMap

class FactNameFetchCoroutine(private val check: AntiIndulgeCheck, private val factNameMap: HashMap<String, Any>) {
    /**
     * Request parameters come from the caller's map, passed through unchanged.
     */
    suspend fun invoke(): ApiResponse? = check.activity.orderVm.requestCheckUserFactName(factNameMap)
}
