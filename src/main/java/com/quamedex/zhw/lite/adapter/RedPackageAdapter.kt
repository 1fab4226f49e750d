/*
 * Binds each RedPackageBean to a row showing its amount, its name and the rent it needs.
 */
package com.quamedex.zhw.lite.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.vo.RedPackageBean
import java.math.BigDecimal

/**
 * Red packets of RedPackageDialog: amount, name, and whether a minimum rent applies.
 */
class RedPackageAdapter(list: ArrayList<RedPackageBean>) :
    BaseQuickAdapter<RedPackageBean, BaseViewHolder>(R.layout.item_red_package, list) {

    override fun convert(holder: BaseViewHolder, item: RedPackageBean) {
        // 5.0 shows as ¥5, 2.5 as ¥2.5.
        holder.setText(R.id.tv_money, "¥" + BigDecimal.valueOf(item.money).stripTrailingZeros().toPlainString())
        holder.setText(R.id.tv_name, item.name)
        // rent_fee 0 means usable with no threshold; a rent_fee of 10 shows as needing a rent of
        // at least 10 yuan.
        holder.setText(R.id.tv_rule, if (item.rent_fee == 0) "无门槛使用" else "租金满${item.rent_fee}元可用")
    }
}
