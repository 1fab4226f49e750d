/*
 * Binds each information record to one row of item_dfhy_information in a BaseQuickAdapter list.
 * convert loads the record's image through Glide into the row's image view, then fills in the
 * title, the view count and the date. The adapter holds the list passed to its constructor, and
 * through LoadMoreModule it takes part in the library's load-more paging.
 */
package com.quamedex.zhw.lite.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.zhw.lite.R;
import com.quamedex.zhw.lite.util.DisplayUtil;
import com.quamedex.zhw.lite.vo.InformationDataVO;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class DfhyInformationAdapter extends BaseQuickAdapter<InformationDataVO, BaseViewHolder> implements LoadMoreModule {

    public DfhyInformationAdapter(ArrayList<InformationDataVO> informationItemList) {
        super(R.layout.item_dfhy_information, informationItemList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, InformationDataVO informationItem) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        Intrinsics.checkNotNullParameter(informationItem, "item");
        // Until the image arrives, the row shows the plain gray colour as its placeholder.
        Glide.with(this.getContext()).load(informationItem.getInformation_imgpath())
                .placeholder(R.color.color_gray_f5f5f5)
                .transform(new RoundedCorners(DisplayUtil.Companion.dp2px(10.0F)))
                .into((ImageView) baseViewHolder.getView(R.id.iv_img));
        baseViewHolder.setText(com.quamedex.zhw.lite.ulite.R.id.tv_title, informationItem.getInformation_title())
                .setText(R.id.tv_views, String.valueOf(informationItem.getInformation_views()))
                .setText(R.id.tv_date, informationItem.getInformation_time());
    }
}
