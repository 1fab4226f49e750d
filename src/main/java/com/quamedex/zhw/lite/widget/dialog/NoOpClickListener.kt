/*
 * A click listener that does nothing, for views whose taps should be consumed.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // no op
    }
}
