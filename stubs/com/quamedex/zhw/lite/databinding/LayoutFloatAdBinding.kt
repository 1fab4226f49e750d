// Stands in for the view-binding class that Android Gradle generates from layout/layout_float_ad.xml.
package com.quamedex.zhw.lite.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.quamedex.zhw.lite.R

/** Views of the home screen's floating ad; its root is the float container. */
class LayoutFloatAdBinding private constructor(val root: FrameLayout) {
    val floatAdContainer: FrameLayout = root
    val ivFloatAd: ImageView = root.findViewById(R.id.iv_float_ad)
    val ivFloatAdClose: ImageView = root.findViewById(R.id.iv_float_ad_close)

    companion object {
        fun inflate(inflater: LayoutInflater): LayoutFloatAdBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutFloatAdBinding {
            val view = inflater.inflate(R.layout.layout_float_ad, parent, false)
            // With a null parent, attaching is skipped here, where the generated binding throws
            // NullPointerException.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): LayoutFloatAdBinding = LayoutFloatAdBinding(view as FrameLayout)
    }
}
