package com.quamedex.zhw.lite.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView shown as a link (coloured, underlined) once a [ClickCallBack] is set; a tap reports
 * link 0, the whole text.
 */
class AutoLinkStyleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface ClickCallBack {
        /** @param position index of the tapped link */
        fun onClick(position: Int)
    }

    fun setOnClickCallBack(callBack: ClickCallBack) {
        val styled = SpannableString(text.toString())
        styled.setSpan(ForegroundColorSpan(LINK_COLOR), 0, styled.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        styled.setSpan(UnderlineSpan(), 0, styled.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = styled
        setOnClickListener { callBack.onClick(0) }
    }

    companion object {
        private val LINK_COLOR = Color.parseColor("#FF5A2C")
    }
}
