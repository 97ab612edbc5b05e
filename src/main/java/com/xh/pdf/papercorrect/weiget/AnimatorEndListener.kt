/*
 * Wraps a no-argument callback as an Animator listener that runs it only from onAnimationEnd;
 * start, repeat and cancel do nothing.
 */
package com.xh.pdf.papercorrect.weiget

import android.animation.Animator

class AnimatorEndListener(private val onEndRun: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {

    }

    /**
     * Android also calls onAnimationEnd after a cancel, so onEndRun runs for cancelled animations
     * too.
     */
    override fun onAnimationEnd(animation: Animator) {
        onEndRun()
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }
}
