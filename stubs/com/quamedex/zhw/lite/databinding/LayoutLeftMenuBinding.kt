// Stands in for the view-binding class that Android Gradle generates from layout/layout_left_menu.xml.
package com.quamedex.zhw.lite.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quamedex.zhw.lite.R

/** Views of the home screen's left drawer. */
class LayoutLeftMenuBinding private constructor(val root: LinearLayout) {
    val tvNickname: TextView = root.findViewById(R.id.tv_nickname)
    val ivLeftMenuHead: ImageView = root.findViewById(R.id.iv_left_menu_head)

    companion object {
        fun inflate(inflater: LayoutInflater): LayoutLeftMenuBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutLeftMenuBinding {
            val view = inflater.inflate(R.layout.layout_left_menu, parent, false)
            // A null parent is skipped here when attaching, whereas the generated binding throws
            // NullPointerException.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): LayoutLeftMenuBinding = LayoutLeftMenuBinding(view as LinearLayout)
    }
}
