/*
 * Wraps a fixed list; getItem indexes it directly, so a position outside 0 until count throws.
 * TagFlowLayout asks getView for each position once.
 */
package com.quamedex.zhw.lite.widget.tagflowlayout

import android.view.View

/**
 * Supplies a [TagFlowLayout] with one view per item of [datas].
 */
abstract class TagAdapter<T>(private val datas: List<T>) {

    val count: Int
        get() = datas.size

    fun getItem(position: Int): T = datas[position]

    /** The view of item [t] at [position], created for [parent]. */
    abstract fun getView(parent: FlowLayout, position: Int, t: T): View
}
