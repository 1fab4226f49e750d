/*
 * Makes a RecyclerView behave like a pager. It takes over flings and, when a drag settles,
 * smooth-scrolls by the distance to a whole page as reported by the layout manager. Without a
 * PagerGridLayoutManager, both hooks step aside.
 */
package com.quamedex.zhw.lite.widget.pagergrid

import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a RecyclerView with a [PagerGridLayoutManager] stop on whole pages: a fling turns one
 * page, a slow drag settles on the nearest page.
 */
class PagerGridSnapHelper {

    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        val rv = recyclerView ?: return
        rv.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                val manager = rv.layoutManager as? PagerGridLayoutManager ?: return false
                val velocity = if (manager.canScrollHorizontally()) velocityX else velocityY
                // A positive velocity moves towards higher offsets, so it counts as forward;
                // returning true stops RecyclerView's own fling.
                scrollToPage(rv, manager, manager.flingTargetPage(velocity > 0))
                return true
            }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val manager = rv.layoutManager as? PagerGridLayoutManager ?: return
                if (newState == RecyclerView.SCROLL_STATE_IDLE) scrollToPage(rv, manager, manager.nearestPage())
            }
        })
    }

    private fun scrollToPage(rv: RecyclerView, manager: PagerGridLayoutManager, page: Int) {
        val distance = manager.distanceToPage(page)
        // The smooth scroll returns to idle again, and a zero distance then ends the cycle.
        if (distance == 0) return
        if (manager.canScrollHorizontally()) rv.smoothScrollBy(distance, 0) else rv.smoothScrollBy(0, distance)
    }
}
