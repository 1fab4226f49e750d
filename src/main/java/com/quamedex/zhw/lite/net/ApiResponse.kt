/*
 * Holds the server's reply envelope; a response built with its defaults has status 0, so isSuccess
 * reports it as a failure.
 */
package com.quamedex.zhw.lite.net

import java.io.Serializable

/**
 * The envelope of every server answer: status 1 is success, any other status comes with a
 * message. The fields are vals so that callers can smart-cast `data` after a null check.
 */
data class ApiResponse<T>(
    val status: Int = 0,
    val message: String? = null,
    val data: T? = null
) : Serializable {
    fun isSuccess(): Boolean = status == 1
}
