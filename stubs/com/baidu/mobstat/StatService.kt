// Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat), not served here: records
// the analytics events in memory instead of sending them.
package com.baidu.mobstat

import android.content.Context
import android.util.Log
import java.util.Collections

object StatService {
    /** One recorded event. */
    data class Event(val id: String, val label: String?)

    /** Every event recorded so far, oldest first. */
    @JvmField
    val events: MutableList<Event> = Collections.synchronizedList(ArrayList())

    /** Records event [eventId] with [label]. */
    @JvmStatic
    fun onEvent(context: Context?, eventId: String, label: String?) {
        events.add(Event(eventId, label))
        Log.d("StatService", "event $eventId ($label)")
    }
}
