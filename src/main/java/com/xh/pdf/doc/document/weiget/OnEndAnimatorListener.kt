/*
 * Adapts a plain lambda to Animator.AnimatorListener: only the end event runs it, while start,
 * repeat and cancel are ignored.
 */
package com.xh.pdf.doc.document.weiget

import android.animation.Animator

/**
 * 动画结束监听器
 * 动画结束需做的事情
 */
class OnEndAnimatorListener(private val onEndRun: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        onEndRun.invoke()
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
