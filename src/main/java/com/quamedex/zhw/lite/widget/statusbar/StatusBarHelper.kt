/*
 * Changes the status bar of an activity's window: the icon shade through the light-status-bar bit
 * of the decor view's system UI visibility, and a transparent bar with the layout extended beneath
 * it through window flags. Each method reads the current bits and sets or clears only its own, so
 * the two can be called in either order.
 */
package com.quamedex.zhw.lite.widget.statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Status bar helpers: dark/light icons and a transparent bar drawn over the content.
 */
object StatusBarHelper {

    /** light = true gives dark status bar icons (for a light background). */
    @JvmStatic
    fun setLightMode(activity: Activity, light: Boolean) {
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** Makes the status bar transparent and lets the layout extend beneath it. */
    @JvmStatic
    fun translucent(activity: Activity) {
        val window = activity.window
        // The translucent flag has to go, since while it is set the window ignores statusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
