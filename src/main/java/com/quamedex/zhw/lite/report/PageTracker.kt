/*
 * One shared instance, reached through tracker, keeps the page that setPageFrom last set. Each
 * report first resolves its page, then logs a StatService event, then forwards to home's
 * LiveEventBus channels when the page is home.
 */
package com.quamedex.zhw.lite.report

import com.baidu.mobstat.StatService
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quamedex.zhw.lite.App
import com.quamedex.zhw.lite.bus.event.OrderFailEvent
import com.quamedex.zhw.lite.bus.event.OrderLimitEvent

/**
 * Records order outcomes and hands them to the screen that opened the order sheet (its pageFrom).
 * Only home ("MainActivity") shows them: failures of types 1-3 go to "order_failed_in_main",
 * errors to "order_failed_limit_in_main"; a success posts "order_state_change" so home refreshes
 * its ongoing order.
 */
class PageTracker private constructor() {
    companion object {
        private const val PAGE_MAIN = "MainActivity"
        val tracker = PageTracker()
    }

    /** The page of the sheet last opened; used when an event names none. */
    private var pageFrom = ""

    fun setPageFrom(page: String) {
        pageFrom = page
    }

    fun reportPageSuccess(pageFrom: String?) {
        record("order_success", page(pageFrom))
        LiveEventBus.get<Boolean>("order_state_change").post(true)
    }

    fun reportEvent(event: OrderFailEvent) {
        val page = page(event.pageFrom)
        // The event id carries the type, e.g. type 2 is logged as order_report_2 with the label
        // page:message.
        record("order_report_${event.type}", "$page:${event.message}")
        if (page == PAGE_MAIN && event.type in 1..3) {
            // Re-posted as a new OrderFailEvent built with the resolved page, not the raw pageFrom
            // of the incoming event.
            LiveEventBus.get<OrderFailEvent>("order_failed_in_main")
                .post(OrderFailEvent(event.type, page, event.money, event.tradeNo, event.message))
        }
    }

    fun reportError(event: OrderErrorEvent) {
        val page = page(event.pageFrom)
        // A null message is logged and posted as an empty string.
        record("order_error", "$page:${event.code}:${event.message.orEmpty()}")
        if (page == PAGE_MAIN) {
            LiveEventBus.get<OrderLimitEvent>("order_failed_limit_in_main").post(OrderLimitEvent(event.code, event.message.orEmpty()))
        }
    }

    /**
     * A null or empty pageFrom falls back to the last page given to setPageFrom. That page starts
     * empty, and an empty page never equals PAGE_MAIN, so nothing is forwarded before a page is
     * set.
     */
    private fun page(pageFrom: String?) = if (pageFrom.isNullOrEmpty()) this.pageFrom else pageFrom

    private fun record(eventId: String, label: String) {
        StatService.onEvent(App.instance, eventId, label)
    }
}
