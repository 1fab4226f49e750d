/*
 * Fills the flow layout from a TagAdapter: each assignment of adapter drops all children and adds
 * one view per item in position order, and null leaves it empty.
 */
package com.quamedex.zhw.lite.widget.tagflowlayout

import android.content.Context
import android.util.AttributeSet

/**
 * [FlowLayout] whose children are the views of its [adapter], one per item.
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlowLayout(context, attrs) {

    /** Setting it replaces all children by the adapter's views. */
    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            value?.let { addViews(it) }
        }

    /**
     * Binds the adapter's item type so that getItem's result type-checks as getView's argument.
     */
    private fun <T> addViews(adapter: TagAdapter<T>) {
        for (position in 0 until adapter.count) {
            addView(adapter.getView(this, position, adapter.getItem(position)))
        }
    }
}
