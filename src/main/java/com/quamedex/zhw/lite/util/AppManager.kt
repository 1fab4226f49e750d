/*
 * Holds one shared list of open activities that addActivity and removeActivity keep current, so
 * that finishAllActivity can finish every listed activity not already finishing and then empty the
 * list.
 */
package com.quamedex.zhw.lite.util

import android.app.Activity

/** Keeps the open activities, so that exit can finish them all. */
class AppManager private constructor() {
    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance(): AppManager = instance
    }

    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAllActivity() {
        // Iterates a copy, so the list may change during the loop without breaking the iteration.
        activities.toList().forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }
}
