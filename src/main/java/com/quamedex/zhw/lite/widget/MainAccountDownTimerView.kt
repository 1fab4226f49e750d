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
        // The sub-second remainder is dropped: 1999 ms shows as 1 second.
        var total = duration / 1000

        //计算时分秒
        val day: Int = (total / (24 * 3600)).toInt()
        // Example: 90061000 ms gives 90061 s, which is 1 day, 1 h, 1 min and 1 s.
        val h: Int = (total % (24 * 3600) / 3600).toInt()
        val m: Int = (total % 3600 / 60).toInt()
        val s: Int = (total % 60).toInt()


        //日
        dayDecade = day / 10
        //时
        hourDecade = h / 10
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

        // Cancel any earlier timer so a restart never leaves two timers changing the same views.
        countDownTimer?.cancel()
        // Each 1000 ms tick subtracts one second from the shown digits instead of recomputing from
        // millisUntilFinished.
        countDownTimer = object : CountDownTimer(duration,1000){
            override fun onTick(millisUntilFinished: Long) {
                decrement()
            }

            override fun onFinish() {
                countDownCallBack.onFinish2()
            }
        }
        countDownTimer?.start()
    }

    fun stopCountDown(){
        countDownTimer?.cancel()
    }

    // Decrements the displayed time by one second, borrowing from the next digit on underflow
    private fun decrement() {
        // Each helper returns true only when its digit wrapped, so the next-higher digit is
        // decremented only on a borrow.
        if (decrementUnitDigit(secUnitView) && decrementTensDigit(secDecadeView) &&
            decrementUnitDigit(minUnitView) && decrementTensDigit(minDecadeView) &&
            decrementUnitDigit(hourUnitView)
        ) {
            decrementTensDigit(hourDecadeView)
        }
    }

    private fun decrementTensDigit(tv: TextView): Boolean {
        // The digit is parsed back from the view text, so the views hold the running time; the Int
        // fields are only written at start.
        val num = tv.text.toString().toInt() - 1
        return if (num < 0) {
            // Tens of seconds and minutes run 0 to 5, so underflow wraps to 5 and signals a
            // borrow.
            tv.text = "${5}"
            true
        } else {
            tv.text = "${num}"
            false
        }
    }

    private fun decrementUnitDigit(tv: TextView): Boolean {
        val num = tv.text.toString().toInt() - 1
        return if (num < 0) {
            tv.text = "${9}"
            true
        } else {
            tv.text = "$num"
            false
        }
    }


    interface CountDownCallback{
        fun onFinish2()
    }
}
