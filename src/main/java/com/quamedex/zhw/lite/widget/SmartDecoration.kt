/*
 * Adds spacing through RecyclerView's item offsets: on the right edge of each item when a
 * LinearLayoutManager is horizontal, and on the bottom edge in every other case, including other
 * layout managers.
 */
package com.quamedex.zhw.lite.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [space] px between the items of a linear list (vertical or horizontal), none after the last.
 */
class SmartDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Items with an unknown position, such as during removal, get no space; with 5 items, only
        // positions 0 to 3 get it.
        if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) return
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) outRect.right = space else outRect.bottom = space
    }
}
