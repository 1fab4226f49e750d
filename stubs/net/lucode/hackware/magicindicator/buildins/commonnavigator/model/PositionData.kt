// Stand-in for MagicIndicator's PositionData.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model

/** Where one tab title lies: the whole view and its content (for a text title, the text). */
class PositionData {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0
    var contentLeft = 0
    var contentTop = 0
    var contentRight = 0
    var contentBottom = 0

    fun width() = right - left

    fun horizontalCenter() = left + width() / 2
}
