/*
 * A generic one-method callback; the value may be null, so receivers must handle its absence.
 */
package com.quamedex.zhw.lite.ui.order

interface Callback<T> {
    fun onCallback(data: T?)
}
