/*
 * Plugs into Retrofit so that an Api method returning LiveData of ApiResponse gets that LiveData
 * back. get picks the adapter by return type, the adapter wraps the Call, and the LiveData
 * enqueues it on first activation, turning every outcome into a posted ApiResponse.
 */
package com.quamedex.zhw.lite.net

import androidx.lifecycle.LiveData
import com.quamedex.zhw.lite.base.BaseViewModel.Companion.NETWORK_ERROR
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets Api methods return LiveData<ApiResponse<T>>: the call is sent once, when the LiveData
 * first gets an active observer. A failure to reach the server or an HTTP error posts an
 * ApiResponse with status NETWORK_ERROR and a message instead of throwing.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try its other adapter factories for any other return type.
        if (getRawType(returnType) != LiveData::class.java) return null
        // For LiveData<ApiResponse<User>> this resolves ApiResponse<User>, the type Retrofit then
        // converts the body into.
        val inner = getParameterUpperBound(0, returnType as ParameterizedType)
        require(getRawType(inner) == ApiResponse::class.java) { "LiveData must hold an ApiResponse" }
        return LiveDataCallAdapter<Any>(inner)
    }

    private class LiveDataCallAdapter<T>(private val type: Type) : CallAdapter<ApiResponse<T>, LiveData<ApiResponse<T>>> {
        override fun responseType(): Type = type

        override fun adapt(call: Call<ApiResponse<T>>): LiveData<ApiResponse<T>> =
            object : LiveData<ApiResponse<T>>() {
                private val started = AtomicBoolean(false)

                override fun onActive() {
                    // compareAndSet lets the call go out once per LiveData: an observer leaving
                    // and coming back reactivates it without a new request, so a fresh result
                    // needs a fresh LiveData from the Api method.
                    if (!started.compareAndSet(false, true)) return
                    call.enqueue(object : Callback<ApiResponse<T>> {
                        override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
                            // A null body, as Retrofit gives for an HTTP error status, becomes a
                            // NETWORK_ERROR response whose message carries the HTTP code.
                            postValue(response.body() ?: ApiResponse(NETWORK_ERROR, "服务器错误(${response.code()})", null))
                        }

                        override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
                            postValue(ApiResponse(NETWORK_ERROR, "网络连接失败，请稍后重试", null))
                        }
                    })
                }
            }
    }
}
