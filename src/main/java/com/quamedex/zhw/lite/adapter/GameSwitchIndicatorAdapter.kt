/*
 * Draws a fixed number of page dots; setSelectedPage moves the highlight by rebinding only the old
 * and new dots, and onBindViewHolder picks each dot's color by comparing its position with
 * selectedPage.
 */
package com.quamedex.zhw.lite.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quamedex.zhw.lite.R

/**
 * One dot per page of GameSwitchDialog; the dot of the current page is highlighted.
 */
class GameSwitchIndicatorAdapter(private val pageCount: Int) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Starts at 0, so the first dot is highlighted before any page change.
     */
    private var selectedPage = 0

    /** Highlights the dot of [page]. */
    fun setSelectedPage(page: Int) {
        if (page == selectedPage) return
        val old = selectedPage
        selectedPage = page
        // old is kept before the assignment; going from page 0 to page 2 rebinds dots 0 and 2
        // only.
        notifyItemChanged(old)
        notifyItemChanged(page)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game_switch_indicator, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val color = if (position == selectedPage) R.color.dlg_indicator_selected else R.color.dlg_indicator_normal
        holder.getView<View>(R.id.view_indicator).setBackgroundColor(ContextCompat.getColor(holder.itemView.context, color))
    }

    override fun getItemCount() = pageCount
}
