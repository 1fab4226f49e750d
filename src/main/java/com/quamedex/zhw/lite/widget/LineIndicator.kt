/*
 * Draws a pager indicator for the MagicIndicator navigator. The navigator hands over the title
 * positions and forwards ViewPager scroll events, and onDraw places a rounded bar between the
 * current title and the next, blended by the scroll offset. The mode picks which horizontal bounds
 * of a title the bar takes, and every setter redraws at once.
 */
package com.quamedex.zhw.lite.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * Rounded line at the bottom of the selected tab title, sliding along while the pager scrolls.
 * Mode 0 spans the whole title, 1 the title's text, 2 exactly the set line width, centred.
 */
class LineIndicator(context: Context) : View(context), IPagerIndicator {

    private var lineWidth = 0f
    private var lineHeight = 3 * resources.displayMetrics.density
    private var roundRadius = 0f
    private var mode = 0
    /**
     * Stays empty until onPositionDataProvide is called, and nothing is drawn while it is empty.
     */
    private var positions: List<PositionData> = emptyList()
    private var position = 0
    private var offset = 0f
    /**
     * Kept only so that onPageSelected can tell a jump made while idle from a page change during a
     * drag.
     */
    private var scrollState = ViewPager.SCROLL_STATE_IDLE
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF5A2C") }

    fun setLineWidth(width: Float) {
        lineWidth = width
        invalidate()
    }

    fun setLineHeight(height: Float) {
        lineHeight = height
        invalidate()
    }

    fun setRoundRadius(radius: Float) {
        roundRadius = radius
        invalidate()
    }

    fun setMode(mode: Int) {
        this.mode = mode
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        // A jump made while the pager is idle sends no scroll events; move the line here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) onPageScrolled(position, 0f, 0)
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (positions.isEmpty()) return
        // Both indices are clamped, so on the last title from and to are the same and the line
        // stays put.
        val from = positions[position.coerceIn(0, positions.size - 1)]
        val to = positions[(position + 1).coerceIn(0, positions.size - 1)]
        // A linear blend between the two titles: in mode 0, from spanning 0..100, to spanning
        // 100..250 and an offset of 0.4 give left 40 and right 160.
        val left = lineLeft(from) + (lineLeft(to) - lineLeft(from)) * offset
        val right = lineRight(from) + (lineRight(to) - lineRight(from)) * offset
        rect.set(left, height - lineHeight, right, height.toFloat())
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }

    /**
     * Any mode other than 1 or 2 uses the title's full bounds.
     */
    private fun lineLeft(p: PositionData): Float = when (mode) {
        1 -> p.contentLeft.toFloat()
        2 -> p.horizontalCenter() - lineWidth / 2
        else -> p.left.toFloat()
    }

    private fun lineRight(p: PositionData): Float = when (mode) {
        1 -> p.contentRight.toFloat()
        2 -> p.horizontalCenter() + lineWidth / 2
        else -> p.right.toFloat()
    }
}
