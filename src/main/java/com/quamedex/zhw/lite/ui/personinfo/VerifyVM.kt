/*
 * Gives the verification screens three suspend calls, each passing one Api request through the
 * base request wrapper and returning its ApiResponse.
 */
package com.quamedex.zhw.lite.ui.personinfo

import com.quamedex.zhw.lite.base.BaseViewModel
import com.quamedex.zhw.lite.net.Api
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.vo.AntiIndulgeBean
import com.quamedex.zhw.lite.vo.VerifyGuideVO

class VerifyVM : BaseViewModel() {

    /**
     * Fetched through getApi() on every access rather than stored.
     */
    @get:JvmName("apiService") // its own JVM name: getApi() is the base method
    private val api: Api
        get() = getApi()

    /**
     * The params map is passed to the Api as is, and the result payload is a plain String.
     */
    suspend fun getVerifyResult(params: HashMap<String, Any>): ApiResponse<String> {
        return request {
            api.getVerifyResult(params)
        }
    }

    suspend fun loadVerifyStatus(params: HashMap<String, String>): ApiResponse<AntiIndulgeBean> {
        return request {
            api.requestCheckUserFactName(params)
        }
    }

    /**
     * Sends only the token, and the response carries a VerifyGuideVO.
     */
    suspend fun verifyGuide(token: String): ApiResponse<VerifyGuideVO> {
        return request {
            api.verifyGuide(token)
        }
    }
}
