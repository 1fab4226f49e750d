/*
 * Slides a view half its width off the nearer side of its parent while scrolling, and back to its
 * place afterwards, using a 300 ms translation animation. The only state it keeps is whether the
 * view is currently moved away.
 */
package com.quamedex.zhw.lite.widget

import android.view.View

/**
 * Moves a floating view half out to its nearer screen side while a list scrolls and back when the
 * scrolling stops.
 */
open class FloatAdHelper(private val view: View) {

    private var hidden = false

    /** @param isScrolling true while the list scrolls (slide away), false when it stops (come back) */
    fun onScrollChanged(isScrolling: Boolean) {
        // Repeated calls with the same state are ignored, so a stream of scroll events does not
        // keep restarting the animation.
        if (isScrolling == hidden) return
        hidden = isScrolling
        val parentWidth = (view.parent as? View)?.width ?: view.rootView.width
        // The view leaves towards the side its centre is on.
        val toRight = view.left + view.width / 2 >= parentWidth / 2
        val shift = view.width / 2f * if (toRight) 1 else -1
        view.animate().cancel()
        view.animate().translationX(if (isScrolling) shift else 0f).setDuration(ANIM_MS).start()
    }

    companion object {
        private const val ANIM_MS = 300L
    }
}
