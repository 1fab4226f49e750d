/*
 * Orders RentGiveVO items by ascending rent using compareValues, which puts any null first.
 */
package com.quamedex.zhw.lite.ui.order

import com.quamedex.zhw.lite.vo.RentGiveVO
import java.util.Comparator

class RentComparator<T : RentGiveVO> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return compareValues(left.rent, right.rent)
    }
}
