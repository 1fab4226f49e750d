/*
 * Runs the shared setup of every screen in a fixed order: registration with AppManager, the
 * layout, the status bar, the loading observer, then the subclass's views and listeners, so
 * initView already finds the inflated layout and initEvent runs after it. onDestroy unregisters
 * the screen again. The preference stores and the login check live here so every subclass reads
 * user state the same way.
 */
package com.quamedex.zhw.lite.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.quamedex.zhw.lite.App
import com.quamedex.zhw.lite.e.PrefsScope
import com.quamedex.zhw.lite.e.PrefsStore
import com.quamedex.zhw.lite.observer.LoadingObserver
import com.quamedex.zhw.lite.ui.main.JVAuthActivity
import com.quamedex.zhw.lite.util.AppManager
import com.quamedex.zhw.lite.util.CommonUtils
import com.quamedex.zhw.lite.util.DialogHelper

/**
 * Base of every screen: sets the layout named by getContentViewId, then runs initView and
 * initEvent. loadingEvent shows or hides the loading dialog.
 */
abstract class BaseAppCompatActivity : AppCompatActivity() {
    val loadingEvent = MutableLiveData<Boolean>()
    private val mUserPrefs = PrefsStore(PrefsScope.USER)
    private val mAppPrefs = PrefsStore(PrefsScope.APP)

    protected val mApplication: App
        get() = App.instance

    abstract fun getContentViewId(): Int
    abstract fun initView()
    abstract fun initEvent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
        setContentView(getContentViewId())
        initStatusBar(0)
        // With the activity as owner, LiveData delivers values only while the screen is started
        // and drops the observer on destroy.
        loadingEvent.observe(this, LoadingObserver(this))
        initView()
        initEvent()
    }

    override fun onDestroy() {
        // Removed before super.onDestroy, so AppManager no longer lists the screen while it is
        // torn down.
        AppManager.getInstance().removeActivity(this)
        super.onDestroy()
    }

    /** Status bar hook; by default a white bar with dark icons. */
    open fun initStatusBar(type: Int) {
        applyStatusBarStyle(false, true, Color.WHITE)
    }

    open fun applyStatusBarStyle(isFullScreen: Boolean, isLightStatusBar: Boolean, statusBarColor: Int) {
        // Full screen makes the bar transparent so the content drawn under it shows through; the
        // color argument is then ignored.
        window.statusBarColor = if (isFullScreen) Color.TRANSPARENT else statusBarColor
        var flags = window.decorView.systemUiVisibility
        if (isFullScreen) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // The light flag turns the status bar icons dark; clearing it with inv() leaves every
        // other flag as it was.
        flags = if (isLightStatusBar) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility = flags
    }

    /** Whether the screen may be closed by a swipe from the edge. */
    open fun isSwipeBackEnabled(): Boolean = true

    fun getUserPrefs(): PrefsStore = mUserPrefs

    fun getAppPrefs(): PrefsStore = mAppPrefs

    /**
     * Reads the stored login flag; false when it was never written.
     */
    fun isLoggedIn(): Boolean = mUserPrefs.get("user_login_state", false) as Boolean

    fun showToast(message: String?) {
        CommonUtils.showToast(message)
    }

    /** Tells a logged-out user to log in, and opens the login screen on confirm. */
    fun showLoginTip() {
        DialogHelper.showMsgDialog(this, "提示", "请先登录", "去登录", "取消", null) {
            startActivity(Intent(this, JVAuthActivity::class.java))
        }
    }
}
