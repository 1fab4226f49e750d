/*
 * Acts as one title of the MagicIndicator navigator. The navigator calls onEnter and onLeave while
 * the pager scrolls, and onSelected or onDeselected when a page settles. All of these feed one
 * fraction into show, which blends alpha and scale between the normal and the selected look. The
 * typeface switches only at selection.
 */
package com.quamedex.zhw.lite.widget

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Tab title text: the selected tab is opaque, slightly larger and in the typeface given by
 * [setTypeFace]; the others are faded and in the default typeface.
 */
class TabTitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {

    private var selectedTypeface: Typeface = Typeface.DEFAULT_BOLD

    init {
        gravity = Gravity.CENTER
        val pad = (10 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
        isSingleLine = true
        // Starts in the normal look until the navigator selects it.
        show(0f)
    }

    /** The typeface of the selected state. */
    fun setTypeFace(typeface: Typeface) {
        selectedTypeface = typeface
        // Takes effect at once only if this title is already selected; otherwise onSelected picks
        // it up later.
        if (isSelected) setTypeface(typeface)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        isSelected = true
        typeface = selectedTypeface
        show(1f)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        isSelected = false
        typeface = Typeface.DEFAULT
        show(0f)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) = show(1f - leavePercent)

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) = show(enterPercent)

    /** @param fraction 0 = normal look, 1 = selected look */
    private fun show(fraction: Float) {
        // A fraction of 0.5 gives alpha 0.8 and scale 1.075.
        alpha = NORMAL_ALPHA + (1f - NORMAL_ALPHA) * fraction
        val scale = 1f + (SELECTED_SCALE - 1f) * fraction
        scaleX = scale
        scaleY = scale
    }

    companion object {
        private const val NORMAL_ALPHA = 0.6f
        private const val SELECTED_SCALE = 1.15f
    }
}
