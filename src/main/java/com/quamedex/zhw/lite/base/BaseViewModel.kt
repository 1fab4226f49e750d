/*
 * Gives view models one way to reach the Api service, a loading flag that screens observe, and a
 * request wrapper that returns a response instead of throwing on ordinary exceptions.
 */
package com.quamedex.zhw.lite.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orhanobut.logger.Logger
import com.quamedex.zhw.lite.net.Api
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.util.CommonUtils
import kotlinx.coroutines.CancellationException

/**
 * Base of the view models: request {} runs an Api call and turns a failure to reach the server
 * into a response with status NETWORK_ERROR, so callers only look at the status.
 */
open class BaseViewModel : ViewModel() {
    companion object {
        const val NETWORK_ERROR = -1
    }

    val loadingEvent = MutableLiveData<Boolean>()

    fun getApi(): Api = Api.service

    fun setLoading(show: Boolean) {
        // postValue works from any thread; quick successive posts may collapse into the last
        // value.
        loadingEvent.postValue(show)
    }

    fun showError(message: String?) {
        CommonUtils.toast(message)
    }

    suspend fun <T> request(block: suspend () -> ApiResponse<T>): ApiResponse<T> {
        return try {
            block()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being reported as
            // a network error.
            throw e
        } catch (e: Exception) {
            Logger.e(e, "request failed")
            // data is null here, so callers check the status before reading it.
            ApiResponse(NETWORK_ERROR, "网络连接失败，请稍后重试", null)
        }
    }
}
