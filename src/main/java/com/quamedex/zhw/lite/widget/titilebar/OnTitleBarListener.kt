package com.quamedex.zhw.lite.widget.titilebar

import android.view.View

/**
 * Clicks of a [TitleBar].
 */
interface OnTitleBarListener {
    /** The back arrow was tapped. */
    fun onLeftClick(view: View)
}
