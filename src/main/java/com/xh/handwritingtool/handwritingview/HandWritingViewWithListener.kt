/*
 * Configures a drawing view for pen input and decides whether its parent may take over touch
 * gestures. The init block turns on touch and drawing and hides the marks. setStrokesScaleOffset
 * caps the scale before passing it up. dispatchTouchEvent notifies the parent on each down event,
 * then continues normal dispatch.
 */
package com.xh.handwritingtool.handwritingview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import com.pelnotor.xh_handwriting.HandWritingView
import com.xh.player.widget.MakerHandWritingView

/**
 * 手写内容监听
 */
open class HandWritingViewWithListener protected constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : MakerHandWritingView(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val TAG = "HandWritingViewWithListener"
    /**
     * Only the upper bound is enforced: 3.5 becomes 2.0, while 1.2 or any value at or below 2.0
     * passes unchanged.
     */
    override fun setStrokesScaleOffset(strokesScaleOffset: Float) {
        //设置笔迹缩放限制
        var newStrokesScaleOffset = strokesScaleOffset
        if (strokesScaleOffset > 2.0f) {
            newStrokesScaleOffset = 2.0f
        }
        Log.d(TAG, "setStrokesScaleOffset: old=" + strokesScaleOffset + ",new=" + newStrokesScaleOffset)
        super.setStrokesScaleOffset(newStrokesScaleOffset)
    }

    init {
        setTouchEnable(true)
        setCanDraw(true)
        setMarkVisible(false)
        setHidePenMark(true)
        setUseOriginRubber(true)
    }


    /**
     * 通过 requestDisallowInterceptTouchEvent 控制父视图是否拦截触摸事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event skips the parent notification but still reaches super.
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    //down时按是否可编辑通知父视图是否禁止拦截事件
                    parent.requestDisallowInterceptTouchEvent(isEditable)
                }
                // A stylus press sets the flag regardless of isEditable, so the parent cannot
                // intercept pen input.
                HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_DOWN -> {
                    //通知父视图禁止拦截事件
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
