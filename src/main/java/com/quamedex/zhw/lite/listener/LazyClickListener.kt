package com.quamedex.zhw.lite.listener

import android.os.SystemClock
import android.view.View

/** A click listener that drops a click coming within MIN_INTERVAL ms of the one before. */
interface LazyClickListener : View.OnClickListener {
    companion object {
        const val MIN_INTERVAL = 500L
        private var lastClickTime = -MIN_INTERVAL

        fun pass(): Boolean {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClickTime < MIN_INTERVAL) return false
            lastClickTime = now
            return true
        }
    }

    override fun onClick(v: View) {
        if (pass()) onLazyClick(v)
    }

    fun onLazyClick(v: View?)
}
