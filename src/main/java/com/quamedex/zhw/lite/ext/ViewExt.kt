/*
 * Wraps a 300 ms alpha animation in a suspend function so callers can sequence fades; cancelling
 * the coroutine cancels the animation.
 */
package com.quamedex.zhw.lite.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Animates the view's alpha from [from] to [to] and returns when the animation has ended. */
suspend fun View.fade(from: Float, to: Float) =
    suspendCancellableCoroutine<Unit> { cont ->
        val animator = ObjectAnimator.ofFloat(this, View.ALPHA, from, to).setDuration(300L)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Animator.cancel also calls onAnimationEnd, so the isActive check stops a resume
                // after cancellation.
                if (cont.isActive) cont.resume(Unit)
            }
        })
        cont.invokeOnCancellation { animator.cancel() }
        animator.start()
    }
