/*
 * Rotates a list of words through a TextSwitcher. A self-reposting runnable advances the index
 * every 3 s, and each change slides the old word up and out while the new one comes in from below.
 * setTexts replaces the list and shows its first word without animation. startLoop arms the
 * runnable, and the looping flag lets a reattached view resume after detaching removed it.
 */
package com.quamedex.zhw.lite.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView

/**
 * Shows the hot search words one at a time, rolling up to the next every few seconds.
 */
class HotWordSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextSwitcher(context, attrs) {

    /** The words in rotation; empty until [setTexts]. */
    val loopTexts = ArrayList<String>()
    private var index = 0
    private var looping = false

    /**
     * Reposts itself even with fewer than two words, so a loop started before setTexts begins
     * rotating once a longer list arrives; with [a, b, c] at index 2, the next word is a.
     */
    private val next = object : Runnable {
        override fun run() {
            if (loopTexts.size > 1) {
                index = (index + 1) % loopTexts.size
                setText(loopTexts[index])
            }
            postDelayed(this, INTERVAL_MS)
        }
    }

    /** The word shown now ("" when there is none). */
    val currentText: String
        get() = loopTexts.getOrNull(index) ?: ""

    init {
        setFactory {
            TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(Color.parseColor("#999999"))
                gravity = Gravity.CENTER_VERTICAL
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.END
            }
        }
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    fun setTexts(list: List<String>) {
        loopTexts.clear()
        loopTexts.addAll(list)
        index = 0
        // setCurrentText changes the word without the slide animation.
        setCurrentText(currentText)
    }

    fun startLoop() {
        // Removing any pending run first keeps repeated calls from starting parallel chains.
        removeCallbacks(next)
        looping = true
        postDelayed(next, INTERVAL_MS)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (looping) startLoop()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    private fun slide(fromY: Float, toY: Float): Animation =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
        ).apply { duration = 300 }

    companion object {
        private const val INTERVAL_MS = 3000L
    }
}
