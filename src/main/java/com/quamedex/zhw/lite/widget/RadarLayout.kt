/*
 * Draws pulsing circles behind a FrameLayout's children. One ValueAnimator loops a phase from 0 to
 * 1 over duration, and on each frame the circles are drawn at evenly staggered points of that
 * phase, growing from the centre to half the smaller side while fading out. Nothing is drawn until
 * start is called, and stop clears the circles.
 */
package com.quamedex.zhw.lite.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import kotlin.math.min

/**
 * Frame that draws [count] circles spreading out from its centre and fading, behind its children.
 */
class RadarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    // The dialogs use both the property form (`count = 4`) and the setter form (`setCount(4)`),
    // so each property's own setter gets another JVM name and a plain setter function is added.
    /** Time one circle takes to spread from the centre to the edge, in ms. */
    var duration = 2000L
        @JvmName("assignDuration") set
    /** Circles travelling at once, evenly spaced in time. */
    var count = 4
        @JvmName("assignCount") set
    var color = Color.parseColor("#FF949F")
        @JvmName("assignColor") set(value) {
            field = value
            invalidate()
        }

    /**
     * duration is read only when start builds the animator, so a new value takes effect only after
     * another start; count and color are read on every frame.
     */
    fun setDuration(duration: Long) { this.duration = duration }
    fun setCount(count: Int) { this.count = count }
    fun setColor(color: Int) { this.color = color }

    private var useRing = false
    private var phase = 0f
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // FrameLayout skips onDraw by default, so without this call the circles would never be
        // drawn.
        setWillNotDraw(false)
    }

    /** true draws outlines, false filled discs. */
    fun setUseRing(useRing: Boolean) {
        this.useRing = useRing
        invalidate()
    }

    fun start() {
        stop()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@RadarLayout.duration
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        phase = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (animator == null || count <= 0) return
        val maxRadius = min(width, height) / 2f
        paint.style = if (useRing) Paint.Style.STROKE else Paint.Style.FILL
        // The outline scales with the size: a 200 px radius gives a 6 px stroke.
        paint.strokeWidth = maxRadius / 40f + 1f
        for (i in 0 until count) {
            // Each circle runs 1/count of a cycle behind the previous one.
            val progress = (phase + i.toFloat() / count) % 1f
            paint.color = color
            // Opacity falls with distance: at progress 0.8, a fully opaque color is drawn at alpha
            // 51.
            paint.alpha = ((1f - progress) * Color.alpha(color)).toInt()
            canvas.drawCircle(width / 2f, height / 2f, maxRadius * progress, paint)
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
