/*
 * Shows a remaining time on a text view and refreshes it from an Android CountDownTimer about once
 * a second, passing each remaining value on to the caller's callbacks. Each start replaces the
 * previous timer, and detaching cancels it, so a reattached view stays still until start is called
 * again.
 */
package com.quamedex.zhw.lite.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * TextView counting a duration down each second, shown as HH:MM:SS.
 */
class CountDownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var timer: CountDownTimer? = null

    /** Starts (or restarts) the countdown of [millis]; [onTick] gets the remaining ms each second. */
    fun start(millis: Long, onTick: (Long) -> Unit = {}, onFinish: () -> Unit = {}) {
        // Stops any earlier timer so two timers never write into the text at once.
        cancel()
        show(millis)
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                show(millisUntilFinished)
                onTick(millisUntilFinished)
            }

            override fun onFinish() {
                // Forces 00:00:00, since the last tick usually arrives with about a second still
                // left.
                show(0)
                onFinish()
            }
        }.start()
    }

    private fun cancel() {
        timer?.cancel()
        timer = null
    }

    private fun show(millis: Long) {
        // Rounded up, so 59 500 ms left still reads 00:01:00 until the next tick.
        val total = (millis + 999) / 1000
        // Locale.US keeps the digits ASCII; %02d is only a minimum width, so 100 hours reads
        // 100:00:00.
        text = String.format(Locale.US, "%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60)
    }

    override fun onDetachedFromWindow() {
        cancel()
        super.onDetachedFromWindow()
    }
}
