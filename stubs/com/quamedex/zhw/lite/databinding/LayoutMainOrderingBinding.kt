// Stands in for the view-binding class that Android Gradle generates from layout/layout_main_ordering.xml.
package com.quamedex.zhw.lite.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.MainAccountDownTimerView

/** Views of the home screen's ongoing-order overlay; its root is the overlay container. */
class LayoutMainOrderingBinding private constructor(val root: LinearLayout) {
    val orderContainer: LinearLayout = root
    val tvGameName: TextView = root.findViewById(R.id.tv_game_name)
    val tvProductName: TextView = root.findViewById(R.id.tv_product_name)
    val accountTimerDown: MainAccountDownTimerView = root.findViewById(R.id.account_timer_down)
    val tvOrderAction: TextView = root.findViewById(R.id.tv_order_action)

    companion object {
        fun inflate(inflater: LayoutInflater): LayoutMainOrderingBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutMainOrderingBinding {
            val view = inflater.inflate(R.layout.layout_main_ordering, parent, false)
            // With attachToParent true and a null parent, this skips attaching, while the
            // generated binding throws NullPointerException.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): LayoutMainOrderingBinding = LayoutMainOrderingBinding(view as LinearLayout)
    }
}
