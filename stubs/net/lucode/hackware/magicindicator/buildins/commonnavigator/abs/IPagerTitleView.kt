// Stand-in for MagicIndicator's IPagerTitleView.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/** One tab title; implemented by a View. */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)

    /** While scrolling, tab [index] is [leavePercent] (0..1) of the way out of selection. */
    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)

    /** While scrolling, tab [index] is [enterPercent] (0..1) of the way into selection. */
    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
}
