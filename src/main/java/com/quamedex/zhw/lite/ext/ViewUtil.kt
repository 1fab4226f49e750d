/*
 * Moves views clear of the status bar, whose height comes from the platform dimen, and offers
 * resource, text-size and money-formatting shortcuts for screens.
 */
package com.quamedex.zhw.lite.ext

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import java.util.Locale

/** View and resource helpers for screens drawn under the status bar. */
object ViewUtil {
    /** Design width the text sizes were chosen for, in dp. */
    private const val DESIGN_WIDTH_DP = 375f

    private fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform does not define the dimen, so the adjustments then add only the
        // offset.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Adds the status bar height plus [offset] px to the view's top padding. */
    fun setStatusBarPadding(view: View, activity: Activity, offset: Int = 0) {
        // Adds to the current padding, so calling it twice on one view adds the height twice.
        view.setPadding(
            view.paddingLeft, view.paddingTop + getStatusBarHeight(activity) + offset,
            view.paddingRight, view.paddingBottom
        )
    }

    /** Sets the view's top margin to [offset] px, plus the status bar height when [withStatusBar]. */
    fun setStatusBarMargin(view: View, activity: Activity, withStatusBar: Boolean, offset: Int = 0) {
        // Layouts whose params carry no margins are left unchanged.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Replaces the top margin instead of adding to it, so repeat calls give the same result.
        params.topMargin = (if (withStatusBar) getStatusBarHeight(activity) else 0) + offset
        view.layoutParams = params
    }

    fun getDimensionPixelSize(context: Context, dimenId: Int): Int =
        context.resources.getDimensionPixelSize(dimenId)

    fun getDimension(context: Context, dimenId: Int): Float = context.resources.getDimension(dimenId)

    /** A text size in sp scaled to the screen width, so that it keeps its share on narrow screens. */
    fun scaleTextSize(context: Context, sizeSp: Float): Float {
        val metrics = context.resources.displayMetrics
        val widthDp = metrics.widthPixels / metrics.density
        // A 1080 px wide screen at density 3 is 360 dp, so 16 sp becomes 16 × 0.96 = 15.36;
        // screens of 375 dp or wider keep the given size.
        return sizeSp * (widthDp / DESIGN_WIDTH_DP).coerceAtMost(1f)
    }

    fun getColor(context: Context, colorId: Int): Int = ContextCompat.getColor(context, colorId)

    /** A money amount with two decimals, the decimal part drawn at [decimalSizeDp]: "12" -> "12.00". */
    fun formatMoney(money: Any?, decimalSizeDp: Int): CharSequence {
        // Null or text that is not a number formats as 0.00.
        val value = money?.toString()?.toDoubleOrNull() ?: 0.0
        // Locale.US keeps the dot as decimal mark, so indexOf finds it: 12.5 gives "12.50" and the
        // span covers ".50".
        val text = String.format(Locale.US, "%.2f", value)
        val dot = text.indexOf('.')
        return SpannableString(text).apply {
            // dip set to true reads the size in dp; the span starts at the dot, so the dot shrinks
            // with the decimals.
            setSpan(AbsoluteSizeSpan(decimalSizeDp, true), dot, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
