package com.quamedex.zhw.lite.util

import com.baidu.mobstat.StatService
import com.quamedex.zhw.lite.App

/** The app's analytics: every call is recorded as an event of the statistics service. */
object Analytics {
    fun trackEvent(eventId: String) = record(eventId, "success")

    /** An event with a value, e.g. the id of the ad that was shown. */
    fun trackEventWithValues(eventId: String, value: Any) = record(eventId, value.toString())

    /** A click; [params] become the label as "k=v&k=v". */
    fun trackClick(eventId: String, params: Map<String, String>? = null) =
        record(eventId, params?.entries?.joinToString("&") { "${it.key}=${it.value}" } ?: "success")

    /** A page view; [label] says how the page was reached. */
    fun trackPage(page: String, label: String) = record(page, label)

    fun trackRegister(eventId: String) = record(eventId, "register")

    private fun record(eventId: String, label: String) {
        StatService.onEvent(App.instance, eventId, label)
    }
}
