/*
 * Gives the PDF-based view the same callback reports as SmartHandWritingView: false, posted after
 * an image restore or append, and true after a touch down or up. setPaintSizeThreshold caps its
 * input at 30. There is no layout listener, so the stroke threshold is not derived from the view
 * size here.
 */
package com.xh.handwritingtool.handwritingview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.xh.player.widget.RecordPdfHandWritingView

open class SmartPdfHandWritingView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RecordPdfHandWritingView(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "SmartHandWritingView"
    }
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    public var mCanBackwardStateChange: ((Boolean) -> Unit)? = null


    /**
     * Takes a non-null String and, unlike SmartHandWritingView, is not synchronized.
     */
    override fun restoreToImage(str: String) {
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


    /**
     * 45 becomes 30; values at or below 30 pass unchanged.
     */
    override fun setPaintSizeThreshold(paintSizeThreshold: Float) {
        super.setPaintSizeThreshold(if (paintSizeThreshold > 30f) paintSizeThreshold.coerceAtMost(30f) else paintSizeThreshold)
    }

}
