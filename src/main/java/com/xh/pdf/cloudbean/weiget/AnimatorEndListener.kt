/*
 * Adapts Animator.AnimatorListener so that only the end of an animation runs the given callback,
 * while other events do nothing.
 */
package com.xh.pdf.cloudbean.weiget

import android.animation.Animator

class AnimatorEndListener(val onEndRun: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        onEndRun()
    }

    override fun onAnimationCancel(animator: Animator) = Unit

    override fun onAnimationRepeat(animator: Animator) = Unit

    override fun onAnimationStart(animator: Animator) = Unit
}
