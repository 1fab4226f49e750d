/*
 * Orders red packages by hb_rule, lowest first. Within rule 1 the larger money comes first, within
 * rule 2 the smaller rent_fee comes first, and other equal rules compare as equal.
 */
package com.quamedex.zhw.lite.widget.dialog

import com.quamedex.zhw.lite.vo.RedPackageBean

internal object Sorter : Comparator<RedPackageBean> {

    override fun compare(o1: RedPackageBean, o2: RedPackageBean): Int {
        return when {
            o1.hb_rule.compareTo(o2.hb_rule) == 0 && o1.hb_rule == 1 -> {
                return o2.money.compareTo(o1.money)
            }
            o1.hb_rule.compareTo(o2.hb_rule) == 0 && o1.hb_rule == 2 -> {
                return o1.rent_fee.compareTo(o2.rent_fee)
            }
            else -> o1.hb_rule.compareTo(o2.hb_rule)
        }
    }
}
