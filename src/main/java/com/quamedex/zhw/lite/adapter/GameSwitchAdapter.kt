/*
 * Fills each row of the game-switch list from an AppGameDaoVO: the title as text and the icon
 * loaded by Glide into the row's image view.
 */
package com.quamedex.zhw.lite.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.vo.AppGameDaoVO

/**
 * Games of GameSwitchDialog: icon and name.
 */
class GameSwitchAdapter(list: ArrayList<AppGameDaoVO>) :
    BaseQuickAdapter<AppGameDaoVO, BaseViewHolder>(R.layout.item_game_switch, list) {

    override fun convert(holder: BaseViewHolder, item: AppGameDaoVO) {
        holder.setText(R.id.tv_game_name, item.title)
        // Glide cancels any earlier load into the same image view, so a recycled row does not keep
        // loading the previous game's icon.
        Glide.with(holder.itemView).load(item.icon).into(holder.getView<ImageView>(R.id.iv_game_icon))
    }
}
