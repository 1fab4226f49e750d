// Stands in for the view-binding class that Android Gradle generates from layout/dialog_loading.xml.
package com.quamedex.zhw.lite.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quamedex.zhw.lite.R

/** The loading box of AccountDetailDialog; the code uses only its root. */
class DialogLoadingBinding private constructor(val root: FrameLayout) {

    companion object {
        fun inflate(inflater: LayoutInflater): DialogLoadingBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogLoadingBinding {
            val view = inflater.inflate(R.layout.dialog_loading, parent, false)
            // A null parent here skips attaching; the generated binding throws
            // NullPointerException instead.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): DialogLoadingBinding = DialogLoadingBinding(view as FrameLayout)
    }
}
