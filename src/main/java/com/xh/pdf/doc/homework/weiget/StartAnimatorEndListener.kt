/*
 * Adapts a no-argument callback to Animator.AnimatorListener, running it only from onAnimationEnd
 * while start, cancel and repeat are ignored.
 */
package com.xh.pdf.doc.homework.weiget

import android.animation.Animator

class StartAnimatorEndListener(
    private val onEndRun: () -> Unit
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    /**
     * Android also calls onAnimationEnd after a cancel, so the callback runs then too.
     */
    override fun onAnimationEnd(animation: Animator) {
        onEndRun.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
