/*
 * A FrameLayout that takes over every touch, both interception and handling, whenever
 * onScrollerListener returns true; otherwise it passes touches on as a plain FrameLayout.
 */
package com.xh.simple.tea.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class ViewPager2Container @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Asked on each intercept and touch event; a null listener counts as false.
     */
    var onScrollerListener: (() -> Boolean)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (onScrollerListener?.invoke() == true) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (onScrollerListener?.invoke() == true) {
            return true
        }
        return super.onTouchEvent(event)
    }

}
