// Stand-in for MagicIndicator's CommonNavigatorAdapter.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/** Supplies a [CommonNavigator][net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator] with its tabs. */
abstract class CommonNavigatorAdapter {
    /**
     * Unlike the library's adapter, this one has no notifyDataSetChanged or getTitleWeight.
     */
    abstract fun getCount(): Int

    /** The title view of tab [index]; it must be an android View. */
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    /** The indicator drawn under the titles (an android View), or null for none. */
    abstract fun getIndicator(context: Context): IPagerIndicator?
}
