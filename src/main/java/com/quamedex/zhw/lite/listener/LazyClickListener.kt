/*
 * Throttles clicks per view by keeping the last accepted click time in that view's tag under
 * lazy_click_time.
 */
package com.quamedex.zhw.lite.listener

import android.os.SystemClock
import android.view.View
import com.quamedex.zhw.lite.R

/** A click listener that drops a click on a view coming within MIN_INTERVAL ms of its last one. */
interface LazyClickListener : View.OnClickListener {
    companion object {
        const val MIN_INTERVAL = 500L
    }

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        val last = v.getTag(R.id.lazy_click_time) as Long?
        if (last != null && now - last in 0 until MIN_INTERVAL) return
        // Only accepted clicks reset the time: clicks at 0, 300 and 600 ms run the first and the
        // last.
        v.setTag(R.id.lazy_click_time, now)
        onLazyClick(v)
    }

    fun onLazyClick(v: View?)
}
