/*
 * Extends DrawableScrollView so that each vertical scroll change is mirrored onto an attached
 * PdfBasicHandWritingView and reported to one listener as start and stop events. A start is
 * reported on the first change, and a 100 ms check is reposted on every change, so a stop comes
 * only after 100 ms without changes. Touch events reach the same listener first, and detaching
 * drops the listener, the view and any pending check.
 */
package com.xh.aiqa.qadetail.ui.weiget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.OverScroller

import android.widget.ScrollView

import com.xh.comm.weiget.PdfBasicHandWritingView
import com.xh.tea.weiget.DrawableScrollView

class CustomScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DrawableScrollView(context, attrs, defStyleAttr) {

    private var handWritingView: PdfBasicHandWritingView? = null

    fun setHandWritingView(view: PdfBasicHandWritingView) {
        handWritingView = view
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        mScrollListener?.onTouchEvent(ev)
        return super.onTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Passes the negated offset, so at scrollY 240 the call is scroll(0, -240).
        handWritingView?.scroll(0, -scrollY)
        // 判断滚动状态
        if (!mIsScrolling) {
            // 滚动开始
            mScrollListener?.onScrollStateChanged(true)
        }
        // 更新滚动状态
        mIsScrolling = true

        // 清除之前的回调
        mHandler.removeCallbacks(mScrollCheckTask)

        // 100ms后检查滚动是否停止
        mHandler.postDelayed(mScrollCheckTask, 100)
    }


    // 使用反射强制停止 ScrollView 的惯性滑动
    fun forceStopNestedScrollWithReflection(scrollView: ScrollView?) {
        // Acts on the ScrollView passed in, not on this view, and any failure, such as the field
        // lookup or the cast failing or a null argument, is caught and only printed.
        try {
            // 1. 获取ScrollView中的mScroller字段
            val scrollerField = ScrollView::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true

            // 2. 获取ScrollView中的mScroller对象
            val scroller = scrollerField.get(scrollView) as OverScroller

            // 3. 如果Scroller正在惯性滑动，则停止它
            if (!scroller.isFinished) {
                // 使用OverScroller的abortAnimation()方法
                scroller.abortAnimation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 滑动状态监听接口
    interface OnScrollStateListener {
        fun onScrollStateChanged(isScrolling: Boolean)
        fun onTouchEvent(ev: MotionEvent)
    }

    private var mScrollListener: OnScrollStateListener? = null

    // 设置滑动监听器
    fun setOnScrollStateListener(listener: OnScrollStateListener) {
        mScrollListener = listener
    }

    // 滑动状态跟踪
    private var mIsScrolling = false
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    private val mHandler = Handler()
    /**
     * Example: changes at 0, 40 and 80 ms report a start at 0, and this task then runs once, at
     * 180 ms, to report the stop.
     */
    private val mScrollCheckTask = Runnable {
        // 滚动停止
        mIsScrolling = false
        mScrollListener?.onScrollStateChanged(false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mScrollListener = null
        handWritingView = null
        mHandler.removeCallbacks(mScrollCheckTask) // 移除handler回调
    }
}
