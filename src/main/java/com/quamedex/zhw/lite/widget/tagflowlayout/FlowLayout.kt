/*
 * Wraps its visible children into rows. onMeasure adds up margin-inclusive widths along a row,
 * starts a new row when the next child would pass the inner width, and reports the widest row and
 * the summed row heights plus padding. onLayout repeats the same walk to place each child. Both
 * passes skip GONE children and cast every child's params to MarginLayoutParams, which the
 * generateLayoutParams overrides supply and checkLayoutParams enforces.
 */
package com.quamedex.zhw.lite.widget.tagflowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays its children out left to right, starting a new row when the next child does not fit.
 */
open class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Inner width a row may fill; it is not used under UNSPECIFIED, where measuring never
        // wraps.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var rowHeight = 0
        var usedWidth = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // x > 0 puts a child wider than the row alone on its own row, rather than leaving an
            // empty row before it. E.g. maxWidth 300 and three children of 120: 240 fits, 360
            // wraps, giving rows of 240 and 120 and usedWidth 240.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += rowHeight
                x = 0
                rowHeight = 0
            }
            x += w
            usedWidth = max(usedWidth, x)
            rowHeight = max(rowHeight, h)
        }
        // Only wraps add rows inside the loop, so the last row is added here. With no visible
        // children height stays 0 and only the padding is reported.
        height += rowHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // Same rule as onMeasure, but against the actual width and with x counted from
            // paddingLeft.
            if (x > paddingLeft && x + w > maxRight) {
                y += rowHeight
                x = paddingLeft
                rowHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            rowHeight = max(rowHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams): Boolean = p is MarginLayoutParams
}
