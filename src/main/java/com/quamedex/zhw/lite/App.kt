/*
 * Prepares process-wide state when the app starts. onCreate stores the App instance for code
 * without a Context, installs the logger and toast helpers, and copies the saved token into the
 * shared memoryCache, which userToken and isShownTimeLimitRP read and write. A lifecycle callback
 * counts started activities to keep isRunBackground current.
 */
package com.quamedex.zhw.lite

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.quamedex.zhw.lite.e.PrefsScope
import com.quamedex.zhw.lite.e.PrefsStore
import com.quamedex.zhw.lite.vo.MemoryCacheVO

class App : Application() {
    companion object {
        /**
         * Set at the start of onCreate; reading it earlier throws because the lateinit property is
         * still uninitialized.
         */
        lateinit var instance: App
        var memoryCache = MemoryCacheVO()
    }

    /** The login token kept in memory; LoginVM writes it through memoryCache. */
    val userToken: String
        get() = memoryCache.userToken

    var isShownTimeLimitRP: Boolean
        get() = memoryCache.isShownTimeLimitRP
        set(value) {
            memoryCache.isShownTimeLimitRP = value
        }

    /** True while no activity of the app is started. */
    var isRunBackground = false
        private set
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        Logger.addLogAdapter(AndroidLogAdapter())
        ToastUtils.init(this)
        // Runs before any screen opens, so the first request already carries the saved token; with
        // nothing stored the token is empty.
        memoryCache.userToken = PrefsStore(PrefsScope.USER).get("user_token", "") as String
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
                isRunBackground = false
            }

            override fun onActivityStopped(activity: Activity) {
                // With two screens started and one stopped the count is 1, so only the last stop,
                // reaching 0, marks the app as in the background.
                startedActivities--
                isRunBackground = startedActivities <= 0
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
