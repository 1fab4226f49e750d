/*
 * Builds its children in code: a back ImageView 48 dp wide pinned to the start, and a single-line
 * bold title centred in the frame, under a 48 dp minimum height. The title is read once, at
 * construction, from the hosting Activity, and stays empty when the context is not an Activity.
 * Back taps go to the listener given to setOnTitleBarListener and are ignored until one is set.
 */
package com.quamedex.zhw.lite.widget.titilebar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quamedex.zhw.lite.R

/**
 * Title bar: back arrow on the left and, in the middle, the title of the activity hosting it.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val dp = resources.displayMetrics.density
    private val leftView = ImageView(context).apply {
        setImageResource(R.drawable.widget_ic_title_back)
        scaleType = ImageView.ScaleType.CENTER
        contentDescription = "back"
    }
    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        setTextColor(Color.parseColor("#333333"))
        paint.isFakeBoldText = true
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        text = (context as? Activity)?.title
    }
    private var listener: OnTitleBarListener? = null

    init {
        // 48 dp times density, truncated; at density 2.75 this is 132 px.
        minimumHeight = (48 * dp).toInt()
        addView(leftView, LayoutParams((48 * dp).toInt(), LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        leftView.setOnClickListener { listener?.onLeftClick(it) }
    }

    fun setOnTitleBarListener(listener: OnTitleBarListener) {
        this.listener = listener
    }
}
