/*
 * Reports state through the mCanBackwardStateChange callback: false after restoreToImage or
 * appendToImage, and true after a touch down or up. Each report is posted to the view's message
 * queue, so it runs after the triggering call has returned. A layout listener derives the stroke
 * threshold from the view size, and setPaintSizeThreshold caps its input at 30.
 */
package com.xh.handwritingtool.handwritingview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

open class SmartHandWritingView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : HandWritingViewWithListener(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "SmartHandWritingView"
    }
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Null means nobody is told; the posted runnables read this field when they run, not when they
     * are posted.
     */
    public var mCanBackwardStateChange: ((Boolean) -> Unit)? = null


    @Synchronized
    override fun restoreToImage(str: String?) {
        super.restoreToImage(str)
        post {
            mCanBackwardStateChange?.invoke(false)
        }
    }

    override fun appendToImage(appendStr: String?) {
        super.appendToImage(appendStr)
        post {
            mCanBackwardStateChange?.invoke(false)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The action is read inside the posted runnable; moves, cancels and a null event match no
        // branch and report nothing.
        post {
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> {
                    mCanBackwardStateChange?.invoke(true)
                }
                MotionEvent.ACTION_UP -> {
                    mCanBackwardStateChange?.invoke(true)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    init {
        // Recomputes only when the width or height changed, e.g. 800 wide by 600 high gives 600 *
        // 800 / 2 = 240000.
        addOnLayoutChangeListener(View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val newWidth = right - left
            val newHeight = bottom - top
            val oldWidth = oldRight - oldLeft
            val oldHeight = oldBottom - oldTop
            if (newWidth != oldWidth || newHeight != oldHeight) {
                //获取笔迹操作显示阈值 view高度*view宽度/2
                val strokesThreshold = newHeight * newWidth / 2
                // A zero result, as from a 0-height layout, keeps the previously set threshold.
                if (strokesThreshold > 0) {
                    setStrokesThreshold(strokesThreshold)
                }
            }
        })
    }


    override fun setPaintSizeThreshold(paintSizeThreshold: Float) {
        // 45 becomes 30; 12 passes unchanged.
        super.setPaintSizeThreshold(if (paintSizeThreshold > 30f) paintSizeThreshold.coerceAtMost(30f) else paintSizeThreshold)
    }

}
