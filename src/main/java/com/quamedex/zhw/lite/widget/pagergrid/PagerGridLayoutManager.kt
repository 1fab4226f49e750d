/*
 * Lays out a RecyclerView as consecutive pages, each a rows by columns grid. It keeps a single
 * scroll offset in px and, on every layout or scroll, places only the items of the one or two
 * pages overlapping the view. The offset is clamped to the start of the last page, and each change
 * of nearest page is reported once. PagerGridSnapHelper uses the internal page helpers to finish
 * scrolls on whole pages.
 */
package com.quamedex.zhw.lite.widget.pagergrid

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows items in pages of [rows] x [columns], each page filling the RecyclerView; pages follow
 * each other along [orientation] ([HORIZONTAL] or [VERTICAL]). Use [PagerGridSnapHelper] to stop
 * on whole pages.
 */
class PagerGridLayoutManager(
    private val rows: Int,
    private val columns: Int,
    private val orientation: Int
) : RecyclerView.LayoutManager() {

    /** Told the page nearest to the current scroll position whenever it changes. */
    interface PageListener {
        fun onPageSelect(pageIndex: Int)
    }

    private val perPage = rows * columns
    private var pageListener: PageListener? = null
    /** Scroll position in px along [orientation]. */
    private var offset = 0
    private var selectedPage = -1

    private val horizontal get() = orientation == HORIZONTAL
    private val pageWidth get() = width - paddingLeft - paddingRight
    private val pageHeight get() = height - paddingTop - paddingBottom
    /** Length of one page along [orientation]. */
    private val pageLength get() = if (horizontal) pageWidth else pageHeight
    /**
     * Rounded up: 19 items in pages of 8 make 3 pages.
     */
    private val pageCount get() = (itemCount + perPage - 1) / perPage

    fun setPageListener(listener: PageListener) {
        pageListener = listener
        // Reset so the new listener hears the current page at once.
        selectedPage = -1
        notifyPage()
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally() = horizontal

    override fun canScrollVertically() = !horizontal

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Clamped again because the items or the view size may have shrunk since the last layout.
        offset = offset.coerceIn(0, maxOffset())
        fill(recycler)
        notifyPage()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        scrollBy(dx, recycler)

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        scrollBy(dy, recycler)

    /** Distance in px from the current scroll position to the start of [page]. */
    internal fun distanceToPage(page: Int) = page.coerceIn(0, maxOf(0, pageCount - 1)) * pageLength - offset

    /** The page the current scroll position is closest to. */
    internal fun nearestPage() = if (pageLength <= 0) 0 else (offset + pageLength / 2) / pageLength

    /** The page a fling towards the next ([forward]) or previous page should end on. */
    internal fun flingTargetPage(forward: Boolean): Int {
        // With pages of 1000 px, offset 1400 flings to page 2 forward and page 1 back; from
        // exactly 1000 it goes back to page 0. A forward target past the last page is clamped by
        // distanceToPage.
        if (pageLength <= 0) return 0
        return if (forward) offset / pageLength + 1 else maxOf(0, offset - 1) / pageLength
    }

    private fun maxOffset() = maxOf(0, pageCount - 1) * maxOf(0, pageLength)

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler): Int {
        if (childCount == 0 || delta == 0) return 0
        // Returning less than delta tells RecyclerView that an edge was hit: offset 1900 with
        // delta 300 consumes only 100.
        val consumed = (offset + delta).coerceIn(0, maxOffset()) - offset
        offset += consumed
        fill(recycler)
        notifyPage()
        return consumed
    }

    /** Lays out the items of the pages that are (partly) in view. */
    private fun fill(recycler: RecyclerView.Recycler) {
        // Every attached view goes to the scrap list first; getViewForPosition takes back the ones
        // still needed, and the rest are recycled at the end.
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0 || pageLength <= 0) return
        val itemWidth = pageWidth / columns
        val itemHeight = pageHeight / rows
        // This is the first item of the page the offset falls in.
        val first = offset / pageLength * perPage
        // One past the last item of the page under the far edge: offset 1500, 1000 px pages and 8
        // items per page give min(19, 24), so items 8 to 18 are placed.
        val last = minOf(itemCount, ((offset + pageLength - 1) / pageLength + 1) * perPage)
        for (position in first until last) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            view.measure(
                View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY)
            )
            val page = position / perPage
            val index = position % perPage
            var left = paddingLeft + index % columns * itemWidth
            var top = paddingTop + index / columns * itemHeight
            // Item 13, with 8 per page and 4 columns, lands on page 1, row 1, column 1, shifted by
            // one page length minus the offset.
            if (horizontal) left += page * pageLength - offset else top += page * pageLength - offset
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight)
        }
        // Views scrolled out of every visible page go back to the pool.
        recycler.scrapList.toList().forEach { recycler.recycleView(it.itemView) }
    }

    private fun notifyPage() {
        if (itemCount == 0 || pageLength <= 0) return
        val page = nearestPage()
        if (page != selectedPage) {
            selectedPage = page
            pageListener?.onPageSelect(page)
        }
    }

    companion object {
        /**
         * Only HORIZONTAL (1) scrolls sideways; any other value, including
         * RecyclerView.HORIZONTAL, which is 0, stacks the pages vertically.
         */
        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }
}
