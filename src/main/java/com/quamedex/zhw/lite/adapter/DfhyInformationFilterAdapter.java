/*
 * Shows a row of category filter chips and tracks the chosen one through the item_select flag on
 * each category record. selectItem rewrites that flag on every record so that only the tapped
 * position is set, then redraws the list. convert paints a selected chip white on the filled
 * background and any other chip dark on the plain one. getSelectedId reads the flags back and
 * turns them into a category id.
 */
package com.quamedex.zhw.lite.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.zhw.lite.R;
import com.quamedex.zhw.lite.util.DisplayUtil;
import com.quamedex.zhw.lite.vo.InfoCategoryVO;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class DfhyInformationFilterAdapter extends BaseQuickAdapter<InfoCategoryVO, BaseViewHolder> {
    /**
     * Scans every record and returns the id of the last one flagged as selected, or 0 when none is
     * flagged; after selectItem, at most one flag is set.
     */
    public final int getSelectedId() {
        Iterator<InfoCategoryVO> iterator = this.getData().iterator();
        int index = 0;
        int selected_id = 0;
        while (iterator.hasNext()) {
            InfoCategoryVO item = iterator.next();
            final int position = index++;
            // index overflow guard
            if (position < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            if (item.getItem_select()) {
                selected_id = item.getId();
            }
        }
        return selected_id;
    }

    public final void selectItem(int position) {
        Iterator<InfoCategoryVO> iterator = this.getData().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            iterator.next();
            final int current = index++;
            // index overflow guard
            if (current < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // Every flag is overwritten, so an out-of-range position such as -1 leaves no chip
            // selected.
            this.getData().get(current).setItem_select(position == current);
        }
        // Redraws every row, because both the old and the new choice may have changed.
        notifyDataSetChanged();
    }

    public DfhyInformationFilterAdapter(ArrayList<InfoCategoryVO> informationItemFilterList) {
        super(R.layout.item_information_filter, informationItemFilterList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, InfoCategoryVO informationItemFilter) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        Intrinsics.checkNotNullParameter(informationItemFilter, "item");
        if (informationItemFilter.getItem_select()) {
            baseViewHolder.setTextColor(R.id.tv_filter, DisplayUtil.Companion.getColor(R.color.white)).setBackgroundResource(R.id.tv_filter,
                    R.drawable.img_dfhy_filter_bg);
        } else {
            baseViewHolder.setTextColor(R.id.tv_filter, DisplayUtil.Companion.getColor(R.color.color_black_333333))
                    .setBackgroundResource(R.id.tv_filter, R.drawable.img_dfhy_filter_n);
        }
        baseViewHolder.setText(R.id.tv_filter, informationItemFilter.getName());
    }
}
