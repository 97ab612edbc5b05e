/*
 * Scrolls a RecyclerView steadily on a 16 ms timer and swallows every touch dispatched to it.
 * start sets canRun and running and posts AutoPollTask, which re-posts itself each tick while both
 * flags hold. stop clears running and removes the pending task; when not cancelling, it also runs
 * a decelerating smooth scroll over 2000 ms and then calls the given callback unless a later stop
 * cancelled it.
 */
package com.xh.studentlist.weiget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * 控件介绍：实现RecyclerView的缓慢自动滚动效果，触摸事件被拦截
 */
class AutoPollRecyclerView : RecyclerView {

    /**
     * Read once from the first child on the first tick; each tick then scrolls itemHeight / 5
     * pixels, e.g. 20 px for a 100 px row.
     */
    private var itemHeight: Int = 0
    var autoPollTask: AutoPollTask = AutoPollTask(this)
    private var canRun: Boolean = false
    private val TAG: String = "AutoPollRecyclerView"
    private val TIME_AUTO_POLL = 16L
    private val TIME_STOP_UNTIL = 2000L

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)


    private var running = false
    var isCanceled = false

    fun start() {
        if (running) {
            stop(true) {}
        }
        canRun = true
        running = true
        postDelayed(autoPollTask, TIME_AUTO_POLL)
    }

    fun stop(isCancel: Boolean, smoothEnd: (() -> Unit)) {
        running = false
        removeCallbacks(autoPollTask)
        // The delayed callback below reads this flag, so a later stop(true) within 2000 ms
        // suppresses smoothEnd.
        isCanceled = isCancel
        if (!isCancel) {
            //平滑滚一下，到达item折叠出状态
            val itemTop = getChildAt(0).top
            Log.d(TAG, "stop: itemHeight=$itemHeight itemTop=$itemTop")
            // Vertical distance example: itemHeight 100 and itemTop -30 give 200 - 30 + 50 = 220
            // px.
            smoothScrollBy(2, 2 * itemHeight + itemTop + itemHeight / 2,
                DecelerateInterpolator(), TIME_STOP_UNTIL.toInt())
            postDelayed({
                if (!isCanceled) {
                    smoothEnd.invoke()
                }
            }, TIME_STOP_UNTIL)
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        // Returning true without calling super consumes every touch, so children never receive it
        // and the user cannot scroll.
        return true
    }

    inner class AutoPollTask(reference: AutoPollRecyclerView) : Runnable {
        private val mReference: WeakReference<AutoPollRecyclerView>

        init {
            mReference = WeakReference(reference)
        }

        override fun run() {
            val recyclerView = mReference.get()
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                if (itemHeight == 0) {
                    val view = recyclerView.getChildAt(0)
                    itemHeight = view.height
                }
                recyclerView.scrollBy(2, itemHeight / 5)
                recyclerView.postDelayed(recyclerView.autoPollTask, recyclerView.TIME_AUTO_POLL)
            }
        }
    }


}
