// Stand-in for MagicIndicator's CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * A horizontally scrolling row of tab titles with an indicator drawn under them, both taken from
 * [adapter]. Page events select titles, move the indicator and keep the selected title in view.
 */
class CommonNavigator(context: Context) : FrameLayout(context) {
    private val titleViews = ArrayList<IPagerTitleView>()
    private val positions = ArrayList<PositionData>()
    private var indicator: IPagerIndicator? = null
    private var scrollView: HorizontalScrollView? = null
    private var titleContainer: LinearLayout? = null
    private var skimOver = false
    private var selectedIndex = 0
    private var lastIndex = 0
    private var lastScroll = 0f
    private var scrollState = ViewPager.SCROLL_STATE_IDLE

    /** The tabs; setting it rebuilds the row. */
    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            rebuild()
        }

    /**
     * With skim over, every title a scroll passes gets enter/leave events; without it only the
     * titles of the pages being left and selected do.
     */
    fun setSkimOver(skimOver: Boolean) {
        this.skimOver = skimOver
    }

    private fun rebuild() {
        removeAllViews()
        titleViews.clear()
        positions.clear()
        indicator = null
        val adapter = adapter ?: return
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i)
            row.addView(title as View, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            titleViews.add(title)
        }
        val content = FrameLayout(context)
        adapter.getIndicator(context)?.let {
            indicator = it
            content.addView(it as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        content.addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        val scroll = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            isFillViewport = true
            addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        scrollView = scroll
        titleContainer = row
        selectedIndex = selectedIndex.coerceIn(0, (titleViews.size - 1).coerceAtLeast(0))
        lastIndex = selectedIndex
        titleViews.forEachIndexed { i, t ->
            if (i == selectedIndex) t.onSelected(i, titleViews.size) else t.onDeselected(i, titleViews.size)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val row = titleContainer ?: return
        positions.clear()
        for (i in 0 until row.childCount) positions.add(positionOf(row.getChildAt(i)))
        indicator?.onPositionDataProvide(positions)
        if (scrollState == ViewPager.SCROLL_STATE_IDLE && titleViews.isNotEmpty()) {
            indicator?.onPageScrolled(selectedIndex, 0f, 0)
            scrollToSelected(false)
        }
    }

    /** Bounds of [v] in the row; the content bounds are the text's for a TextView title. */
    private fun positionOf(v: View) = PositionData().apply {
        // The library takes content bounds only from an IMeasurablePagerTitleView and otherwise
        // uses the whole view; here any TextView is measured by its centred text, and other views
        // by their padding.
        left = v.left
        top = v.top
        right = v.right
        bottom = v.bottom
        if (v is TextView) {
            val textWidth = v.paint.measureText(v.text.toString()).toInt()
            val inner = v.width - v.paddingLeft - v.paddingRight
            contentLeft = left + v.paddingLeft + (inner - textWidth) / 2
            contentRight = contentLeft + textWidth
            val fm = v.paint.fontMetrics
            val textHeight = (fm.descent - fm.ascent).toInt()
            contentTop = top + (v.height - textHeight) / 2
            contentBottom = contentTop + textHeight
        } else {
            contentLeft = left + v.paddingLeft
            contentTop = top + v.paddingTop
            contentRight = right - v.paddingRight
            contentBottom = bottom - v.paddingBottom
        }
    }

    /**
     * In the library's default follow-touch mode the row scrolls along with the drag; this stub
     * scrolls the row only on page selection and on an idle layout.
     */
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        val count = titleViews.size
        if (count == 0) return
        val current = position + positionOffset
        val leftToRight = current >= lastScroll
        lastScroll = current
        if (positionOffset == 0f || position + 1 >= count) return
        val next = position + 1
        val involved = setOf(selectedIndex, lastIndex)
        if (!skimOver && position !in involved && next !in involved) return
        if (leftToRight) {
            titleViews[position].onLeave(position, count, positionOffset, true)
            titleViews[next].onEnter(next, count, positionOffset, true)
        } else {
            titleViews[next].onLeave(next, count, 1f - positionOffset, false)
            titleViews[position].onEnter(position, count, 1f - positionOffset, false)
        }
    }

    fun onPageSelected(position: Int) {
        val count = titleViews.size
        if (position !in 0 until count) return
        lastIndex = selectedIndex
        selectedIndex = position
        titleViews.forEachIndexed { i, t -> if (i == position) t.onSelected(i, count) else t.onDeselected(i, count) }
        indicator?.onPageSelected(position)
        scrollToSelected(true)
    }

    fun onPageScrollStateChanged(state: Int) {
        scrollState = state
        if (state == ViewPager.SCROLL_STATE_IDLE) lastIndex = selectedIndex
        indicator?.onPageScrollStateChanged(state)
    }

    /** Scrolls the row so that the selected title is centred as far as the row allows. */
    private fun scrollToSelected(smooth: Boolean) {
        val scroll = scrollView ?: return
        val data = positions.getOrNull(selectedIndex) ?: return
        val x = data.horizontalCenter() - scroll.width / 2
        if (smooth) scroll.smoothScrollTo(x, 0) else scroll.scrollTo(x, 0)
    }
}
