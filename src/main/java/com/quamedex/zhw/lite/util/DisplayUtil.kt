package com.quamedex.zhw.lite.util

import androidx.core.content.ContextCompat
import com.quamedex.zhw.lite.App

/** Resource look-ups against the application context (companion, as Java callers use it). */
class DisplayUtil {
    companion object {
        fun dp2px(dp: Float): Int = (dp * App.instance.resources.displayMetrics.density + 0.5f).toInt()

        fun getColor(colorId: Int): Int = ContextCompat.getColor(App.instance, colorId)

        fun getString(stringId: Int): String = App.instance.getString(stringId)
    }
}
