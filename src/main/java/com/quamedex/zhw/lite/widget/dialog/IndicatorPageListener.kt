/*
 * Forwards each page change reported by PagerGridLayoutManager to the indicator adapter, which
 * marks that page; it holds no state of its own.
 */
package com.quamedex.zhw.lite.widget.dialog

import com.quamedex.zhw.lite.adapter.GameSwitchIndicatorAdapter
import com.quamedex.zhw.lite.widget.pagergrid.PagerGridLayoutManager

/**
 * Keeps GameSwitchDialog's page dots on the page the game grid shows.
 */
class IndicatorPageListener(private val indicatorAdapter: GameSwitchIndicatorAdapter) :
    PagerGridLayoutManager.PageListener {

    override fun onPageSelect(pageIndex: Int) {
        indicatorAdapter.setSelectedPage(pageIndex)
    }
}
