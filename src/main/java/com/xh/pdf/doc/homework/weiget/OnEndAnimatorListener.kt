/*
 * Animator listener that runs the callback when an animation ends and ignores start, repeat and
 * cancel; Android also reports end after a cancel.
 */
package com.xh.pdf.doc.homework.weiget

import android.animation.Animator

class OnEndAnimatorListener(private val onEndRun: ()->Unit): Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        onEndRun.invoke()
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
