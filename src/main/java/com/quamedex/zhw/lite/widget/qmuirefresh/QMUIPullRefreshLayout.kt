/*
 * Turns a downward drag that starts with the content already at its top into a translationY offset
 * on the content child. On release, it animates that offset either to the refresh rest point or
 * back to 0. Touch is read by onInterceptTouchEvent until a drag is recognised and then by
 * onTouchEvent. While isRefreshing is set, every touch is ignored until finishRefresh moves the
 * content back. The offset changes only in moveTo, which also reports it to the pull listener.
 */
package com.quamedex.zhw.lite.widget.qmuirefresh

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ProgressBar
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Pull-to-refresh around one content child: dragging down while the content is at its top moves
 * it down over a spinner; let go past [refreshOffset] px it refreshes, otherwise it moves back.
 * Listeners come in two forms, [OnPullListener] (pull progress too) and [OnRefreshListener]; both are told.
 */
class QMUIPullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    /** Pull callbacks. */
    interface OnPullListener {
        /** The content moved: [offset] px pulled of the [total] px a refresh needs, [exceedTotal] px beyond it. */
        fun onPull(offset: Int, total: Int, exceedTotal: Int)

        /** A refresh started. */
        fun onRefresh()

        /** The content moved back without refreshing. */
        fun onPullCanceled()
    }

    interface OnRefreshListener {
        fun onRefresh()
    }

    private val density = resources.displayMetrics.density
    /** Pull distance that starts a refresh; the content rests there while refreshing. */
    private val refreshOffset = (64 * density).toInt()
    private val indicatorSize = (30 * density).toInt()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Added in init, before any inflated child, so it is child 0, drawn beneath the content and
     * skipped by target.
     */
    private val indicator = ProgressBar(context).apply { visibility = GONE }
    private var pullListener: OnPullListener? = null
    private var refreshListener: OnRefreshListener? = null
    private var offset = 0
    private var animator: ValueAnimator? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    /** True from the start of a refresh until [finishRefresh]. */
    private var isRefreshing = false

    init {
        addView(indicator)
    }

    fun setOnPullRefreshListener(listener: OnPullListener) {
        pullListener = listener
    }

    fun setRefreshListener(listener: OnRefreshListener) {
        refreshListener = listener
    }

    /** Starts a refresh as if the user had pulled: moves the content down and tells the listeners. */
    fun startRefresh() {
        if (!isRefreshing) beginRefresh()
    }

    /** Ends the refresh and moves the content back up. */
    fun finishRefresh() {
        isRefreshing = false
        // There is no end action here, so finishing a refresh never calls onPullCanceled.
        animateTo(0, null)
    }

    /**
     * The content is the first child other than the spinner; any further children are neither
     * measured nor laid out.
     */
    private fun target(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== indicator }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
        val exact = MeasureSpec.EXACTLY
        target()?.measure(
            MeasureSpec.makeMeasureSpec(max(0, measuredWidth - paddingLeft - paddingRight), exact),
            MeasureSpec.makeMeasureSpec(max(0, measuredHeight - paddingTop - paddingBottom), exact)
        )
        indicator.measure(MeasureSpec.makeMeasureSpec(indicatorSize, exact), MeasureSpec.makeMeasureSpec(indicatorSize, exact))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        target()?.let { it.layout(paddingLeft, paddingTop, paddingLeft + it.measuredWidth, paddingTop + it.measuredHeight) }
        // Centres the spinner across the width and within the band the content uncovers while
        // resting at refreshOffset: at density 2, with a 128 px band and a 60 px spinner, that is
        // 34 px below the top padding.
        val left = (width - indicatorSize) / 2
        val top = paddingTop + (refreshOffset - indicatorSize) / 2
        indicator.layout(left, top, left + indicatorSize, top + indicatorSize)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || isRefreshing || target() == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startGesture(ev)
            MotionEvent.ACTION_MOVE -> checkDrag(ev)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        // Children receive the gesture until a downward pull is recognised; returning true then
        // takes it over and sends the rest here.
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || isRefreshing || target() == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startGesture(ev)
            MotionEvent.ACTION_MOVE -> {
                // With a 16 px slop, 200 px of finger travel gives (200 - 16) / 2 = 92 px, capped
                // at 256 px at density 2.
                checkDrag(ev)
                // Half the finger travel, up to twice the refresh distance.
                if (dragging) moveTo(((ev.y - downY - touchSlop) / 2).toInt().coerceIn(0, refreshOffset * 2))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) release()
                dragging = false
            }
        }
        // Claims every event, so the rest of the gesture arrives here even when no child handled
        // the down event.
        return true
    }

    private fun startGesture(ev: MotionEvent) {
        // Catching the content mid-animation stops the animation so it does not fight the finger;
        // a cancelled release animation still reaches its end, so onPullCanceled is still called.
        animator?.cancel()
        downX = ev.x
        downY = ev.y
        dragging = false
    }

    private fun checkDrag(ev: MotionEvent) {
        val dy = ev.y - downY
        val target = target() ?: return
        // A drag starts only after more than the slop downwards, more downwards than sideways, and
        // only when nothing under the finger can still scroll up.
        if (!dragging && dy > touchSlop && dy > abs(ev.x - downX) &&
            !canScrollUp(target, ev.x - target.left, ev.y - target.top)
        ) dragging = true
    }

    /** Whether [v], or a view of it under the point ([x], [y] in [v]'s coordinates), can still scroll up. */
    private fun canScrollUp(v: View, x: Float, y: Float): Boolean {
        if (v.canScrollVertically(-1)) return true
        if (v !is ViewGroup) return false
        for (i in 0 until v.childCount) {
            val c = v.getChildAt(i)
            // Maps the point into child c's coordinates, adding the parent's own scroll: y 100 in
            // a parent scrolled by 300, with c's top at 350, becomes 50.
            val cx = x + v.scrollX - c.left
            val cy = y + v.scrollY - c.top
            if (c.visibility == VISIBLE && cx >= 0 && cy >= 0 && cx < c.width && cy < c.height && canScrollUp(c, cx, cy)) {
                return true
            }
        }
        return false
    }

    private fun release() {
        // At or past refreshOffset, the content stays at the rest point; below it, the content
        // slides back and onPullCanceled follows when the animation ends.
        if (offset >= refreshOffset) beginRefresh() else animateTo(0) { pullListener?.onPullCanceled() }
    }

    private fun beginRefresh() {
        // Set first so touches are ignored during the move; both listeners are told at the start
        // of the animation, not when the content arrives.
        isRefreshing = true
        animateTo(refreshOffset, null)
        pullListener?.onRefresh()
        refreshListener?.onRefresh()
    }

    private fun moveTo(newOffset: Int) {
        if (newOffset == offset) return
        offset = newOffset
        target()?.translationY = newOffset.toFloat()
        indicator.visibility = if (newOffset > 0) VISIBLE else GONE
        // The spinner fades in over the first refreshOffset px, so 64 of 128 gives alpha 0.5; at
        // offset 200, exceedTotal is 72.
        indicator.alpha = min(1f, newOffset.toFloat() / refreshOffset)
        pullListener?.onPull(newOffset, refreshOffset, max(0, newOffset - refreshOffset))
    }

    private fun animateTo(to: Int, end: (() -> Unit)?) {
        animator?.cancel()
        // Always starts from the current offset, so each 200 ms move picks up wherever the
        // previous one stopped; cancelling the old animator still runs its end action.
        animator = ValueAnimator.ofInt(offset, to).apply {
            duration = 200
            addUpdateListener { moveTo(it.animatedValue as Int) }
            if (end != null) addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = end()
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
