/*
 * Shows game filter chips whose records are grouped by item_code, each record carrying its own
 * selection flag. toggleItem flips the chip at a position and clears every other chip that shares
 * its item_code; chips in other groups keep their flags. clearSelection drops every flag. Both
 * methods redraw all rows, and convert paints each chip from its flag.
 */
package com.quamedex.zhw.lite.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.zhw.lite.R;
import com.quamedex.zhw.lite.util.DisplayUtil;
import com.quamedex.zhw.lite.vo.IndexGameFilterVO;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class MainGameAccounFilterAdapter extends BaseQuickAdapter<IndexGameFilterVO, BaseViewHolder> {

    public final void clearSelection() {
        Iterator<IndexGameFilterVO> iterator = this.getData().iterator();

        while(iterator.hasNext()) {
            iterator.next().setItem_select(false);
        }

        this.notifyDataSetChanged();
    }

    /**
     * select is the chip's state before the tap: with select true the chip at position ends up
     * unselected, and with false it ends up selected. A position outside the list makes get throw.
     */
    public final void toggleItem(int position, boolean select) {
        IndexGameFilterVO selected = this.getData().get(position);
        Iterator<IndexGameFilterVO> iterator = this.getData().iterator();
        int index = 0;
        while(iterator.hasNext()) {
            IndexGameFilterVO item = iterator.next();
            final int current = index++;
            // index overflow guard
            if (current < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // within the same filter group only the item at the given position stays selected
            if (Intrinsics.areEqual(selected.getItem_code(), item.getItem_code())) {
                item.setItem_select(position == current);
            }
        }
        // This runs after the loop, which has just set this chip to true, so the chip's final
        // state is decided here alone. Example: chips 0 and 1 share a code and chip 1 is selected;
        // toggleItem(0, false) clears chip 1 and leaves chip 0 selected.
        selected.setItem_select(!select);
        this.notifyDataSetChanged();
    }

    public MainGameAccounFilterAdapter(ArrayList<IndexGameFilterVO> gameFilterList) {
        super(R.layout.item_main_game_filter, gameFilterList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IndexGameFilterVO gameFilter) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        Intrinsics.checkNotNullParameter(gameFilter, "item");
        if (gameFilter.getItem_select()) {
            baseViewHolder.setTextColor(R.id.tv_filter, DisplayUtil.Companion.getColor(R.color.white));
            baseViewHolder.setBackgroundResource(R.id.tv_filter, R.drawable.img_main_filter_bg);
        } else {
            baseViewHolder.setTextColor(R.id.tv_filter, DisplayUtil.Companion.getColor(R.color.color_black_333333));
            baseViewHolder.setBackgroundResource(R.id.tv_filter, R.drawable.icon_main_filter_bg_n);
        }
        baseViewHolder.setText(R.id.tv_filter, gameFilter.getItem_name());
    }
}
