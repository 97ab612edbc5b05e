/*
 * A FrameLayout that can be swiped left to dismiss. It records the down x, intercepts every move
 * so its children lose the gesture, and while dragging scrolls its content left by the distance
 * travelled. On release it animates back to 0 if it moved less than a fifth of its width, and
 * otherwise animates to its full width. It notifies onCloseListener only when an animation ends at
 * exactly that width. A child that calls requestDisallowInterceptTouchEvent(true) on down keeps
 * this view from taking over its drag.
 */
package com.xh.red_green_light.tea.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.xh.xhcore.common.util.DensityUtil

class ChartScrollView : FrameLayout {

    var TAG = ChartScrollView::class.simpleName
    var downX = 0

    val scrollBarHeight = DensityUtil.dp2px(20f)

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x.toInt()
        }
        if (ev != null && ev.action == MotionEvent.ACTION_MOVE) {
            // Any move counts, however small and in any direction.
            return true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_MOVE -> {
                // A positive distance means the finger went left: a down at 400 and a move at 340
                // give scrollTo(60). Rightward drags leave the last scroll in place.
                var distance = downX - event.x.toInt()
                if (distance > 0) {
                    scrollTo(distance, 0)
                }
            }
            MotionEvent.ACTION_UP -> {
                // With width 1000, a release at scrollX 199 springs back to 0, while one at 200
                // slides out to 1000.
                if (scrollX < width / 5) {
                    smoothScrollTo(0)
                } else {
                    smoothScrollTo(width)
                }
                downX = 0
            }
        }
        return true
    }

    interface OnCloseListener {
        fun onClose()
    }

    var onCloseListener: OnCloseListener? = null

    fun smoothScrollTo(scrollX: Int) {
        // Already at the target, so no animation runs and onClose is not called.
        if (this.scrollX - scrollX == 0) return
        var valueAnimator = ValueAnimator()
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // animatedValue holds an Int because of setIntValues, and the string round trip
                // parses it back.
                scrollTo(animation.animatedValue.toString().toInt(), 0)
            }
        })
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The spring-back animation ends at 0, so only the slide-out can fire onClose.
                if (scrollX == width) {
                    onCloseListener?.onClose()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        valueAnimator.duration = 500
        valueAnimator.setIntValues(this.scrollX, scrollX)
        valueAnimator.start()
    }
}
