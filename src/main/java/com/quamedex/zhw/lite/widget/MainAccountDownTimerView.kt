/*
 * Shows a countdown as a day count and two-digit hours, minutes and seconds inside an inflated
 * layout. startCountDown takes a duration in milliseconds and draws it at once. It then starts an
 * Android CountDownTimer that redraws the display each second through showTime and calls the
 * caller's CountDownCallback when time runs out. Only one timer is held in countDownTimer, and
 * starting again or calling stopCountDown cancels it.
 */
package com.quamedex.zhw.lite.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.quamedex.zhw.lite.R

class MainAccountDownTimerView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val dayUnitView: TextView
    private val hourDecadeView: TextView
    private val hourUnitView: TextView
    private val minDecadeView: TextView
    private val minUnitView: TextView
    private val secDecadeView: TextView
    private val secUnitView: TextView
    private var dayDecade = 0
    private var hourDecade = 0
    private var hourUnit = 0
    private var minDecade = 0
    private var minUnit = 0
    private var secDecade = 0
    private var secUnit = 0
    private var countDownTimer: CountDownTimer? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_main_account_countdowntimer, this)

        dayUnitView = view.findViewById(R.id.tv_day_unit)
        hourDecadeView = view.findViewById(R.id.tv_hour_decade)
        hourUnitView = view.findViewById(R.id.tv_hour_unit)
        minDecadeView = view.findViewById(R.id.tv_min_decade)
        minUnitView = view.findViewById(R.id.tv_min_unit)
        secDecadeView = view.findViewById(R.id.tv_sec_decade)
        secUnitView = view.findViewById(R.id.tv_sec_unit)
    }

    fun startCountDown(duration:Long,countDownCallBack: CountDownCallback) {
        // Integer division drops the leftover milliseconds, so 5500 ms first shows 5 seconds.
        showTime(duration / 1000)
        startTimer(duration, countDownCallBack)
    }

    /**
     * Splits a count of seconds into days, hours, minutes and seconds; for example, 90061 gives 1
     * day, 1 h, 1 min and 1 s. Days go to a single view as a whole number, so a count of 10 or
     * more shows all its digits there.
     */
    private fun showTime(total: Long) {
        //计算时分秒
        val day: Int = (total / (24 * 3600)).toInt()
        val h: Int = (total % (24 * 3600) / 3600).toInt()
        val m: Int = (total % 3600 / 60).toInt()
        val s: Int = (total % 60).toInt()


        //日
        dayDecade = day / 10
        //时
        hourDecade = h / 10
        // The units digit is found by subtraction: 23 hours gives decade 2 and unit 3.
        hourUnit = h - hourDecade * 10
        //分
        minDecade = m / 10
        minUnit = m - minDecade * 10
        //秒
        secDecade = s / 10
        secUnit = s - secDecade * 10

        dayUnitView.text = "$day"
        hourDecadeView.text = "$hourDecade"
        hourUnitView.text = "$hourUnit"
        minDecadeView.text = "$minDecade"
        minUnitView.text = "$minUnit"
        secDecadeView.text = "$secDecade"
        secUnitView.text = "$secUnit"
    }

    private fun startTimer(duration: Long, countDownCallBack: CountDownCallback) {
        // Cancels any earlier timer so that two timers never update the same views.
        countDownTimer?.cancel()
        // Each tick shows the time left, rounded up to whole seconds, so the first tick, which
        // comes at once, still shows the whole duration.
        countDownTimer = object : CountDownTimer(duration,1000){
            override fun onTick(millisUntilFinished: Long) {
                showTime((millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                countDownCallBack.onFinish()
            }
        }
        countDownTimer?.start()
    }

    /**
     * Cancelling does not call onFinish, so the callback is not invoked after a stop.
     */
    fun stopCountDown(){
        countDownTimer?.cancel()
    }

    interface CountDownCallback{
        fun onFinish()
    }
}
