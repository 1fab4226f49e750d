/*
 * Asks the activity's order view model to check the user's real-name facts using the given name
 * map.
 */
package com.quamedex.zhw.lite.ui.order

import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.vo.AntiIndulgeBean

import java.util.HashMap

class FactNameFetchCoroutine(private val check: AntiIndulgeCheck, private val factNameMap: HashMap<String, String>) {
    suspend fun invoke(): ApiResponse<AntiIndulgeBean>? = check.activity.orderVm.requestCheckUserFactName(factNameMap)
}
