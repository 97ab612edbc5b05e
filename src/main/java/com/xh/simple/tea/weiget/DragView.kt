/*
 * A layout the user can drag around inside its parent. Touches on children go to them at first.
 * Once a move comes after the tap timeout, the group takes the gesture over and onTouchEvent moves
 * it with layout(), kept inside the parent size saved by onLayout. Subclasses can react through
 * the start, move and end hooks and let it reach past the side edges through getCurrMargin.
 */
package com.xh.simple.tea.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.constraintlayout.widget.ConstraintLayout

open class DragView : ConstraintLayout {
    private var mLastX = 0
    private var mLastY = 0
    private var mParentWidth = 0
    private var mParentHeight = 0
    /**
     * The ACTION_DOWN time, which onInterceptTouchEvent checks against the tap timeout before
     * taking over a gesture.
     */
    private var timeDragActionDown: Long = 0

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        (parent as View?)!!.also {
            mParentWidth = it.width
            mParentHeight = it.height
        }
    }

    protected open fun dragStart() {}
    protected open fun dragMove() {}
    protected open fun dragEnd() {}
    /**
     * Pixels the view may reach past the parent's left and right edges while dragged; the top and
     * bottom get no margin.
     */
    protected open fun getCurrMargin(): Int {
        return 0
    }

    /**
     * 拦截子view与自己的点击事件
     * 返回true 点击事件在本ViewGroup的onTouchEvent中处理
     * 否则 如果点击的是子view 则由本View的子View进行处理， 否则仍然交给本view的OnTouchEvent处理
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Saved here because when the group takes over during a move, onTouchEvent never
                // sees this ACTION_DOWN, so the first move delta is measured from this point.
                mLastX = ev.rawX.toInt()
                mLastY = ev.rawY.toInt()
                timeDragActionDown = System.currentTimeMillis()
                super.onInterceptTouchEvent(ev)
            }

            // Within the tap timeout the event goes on as usual so children still get taps; after
            // it, returning true sends the rest of the gesture to onTouchEvent.
            MotionEvent.ACTION_MOVE -> if (System.currentTimeMillis() - timeDragActionDown < ViewConfiguration.getTapTimeout()) {
                super.onInterceptTouchEvent(ev)
            } else true
            else -> super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Stops ancestors from taking the gesture, and returning true consumes every event.
        requestDisallowInterceptTouchEvent(true)
        // Events with more than one pointer are ignored, so a drag only follows one finger.
        if (event.pointerCount == 1) {
            singlePointTouch(event)
        }
        return true
    }

    private fun singlePointTouch(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragStart()
                mLastX = event.rawX.toInt()
                mLastY = event.rawY.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                dragMove()
                eventDrag(event)
                mLastX = event.rawX.toInt()
                mLastY = event.rawY.toInt()
            }

            MotionEvent.ACTION_UP -> dragEnd()
        }
    }

    // Moves the view by the pointer delta, keeping it inside the parent's bounds
    private fun eventDrag(event: MotionEvent) {
        val width = measuredWidth
        val height = measuredHeight
        val margin = getCurrMargin()
        var left = left
        var right = right
        var dx = event.rawX.toInt() - mLastX
        left += dx
        right += dx
        // Clamping keeps the width: with margin 20, width 100 and parent width 500, left stays at
        // least -20 and right at most 480.
        if (left < 0 - margin) {
            left = 0 - margin
            right = left + width
        }
        if (right > mParentWidth - margin) {
            right = mParentWidth - margin
            left = right - width
        }
        var top: Int = top
        var bottom: Int = bottom
        dx = event.rawY.toInt() - mLastY
        top += dx
        bottom += dx
        // The vertical bounds are the parent's top and bottom, with no margin.
        if (top < 0) {
            top = 0 + 0
            bottom = top + height
        }
        if (bottom > mParentHeight + 0) {
            bottom = mParentHeight + 0
            top = bottom - height
        }
        layout(left, top, right, bottom)
    }
}
