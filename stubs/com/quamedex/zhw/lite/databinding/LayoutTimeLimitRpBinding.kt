// Stands in for the view-binding class that Android Gradle generates from layout/layout_time_limit_rp.xml.
package com.quamedex.zhw.lite.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.CountDownTextView

/** Views of the home screen's time-limited red-packet float; its root is the float container. */
class LayoutTimeLimitRpBinding private constructor(val root: FrameLayout) {
    val rpContainer: FrameLayout = root
    val tvMoney: TextView = root.findViewById(R.id.tv_money)
    val countDownTimer: CountDownTextView = root.findViewById(R.id.count_down_timer)
    val ivClose: ImageView = root.findViewById(R.id.iv_close)

    companion object {
        fun inflate(inflater: LayoutInflater): LayoutTimeLimitRpBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutTimeLimitRpBinding {
            val view = inflater.inflate(R.layout.layout_time_limit_rp, parent, false)
            // A null parent with attachToParent true is skipped here; the generated binding throws
            // NullPointerException in that case.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): LayoutTimeLimitRpBinding = LayoutTimeLimitRpBinding(view as FrameLayout)
    }
}
