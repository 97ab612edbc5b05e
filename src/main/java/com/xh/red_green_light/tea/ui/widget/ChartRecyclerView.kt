/*
 * A RecyclerView that draws none of its children and works as a horizontal drag track for its own
 * content. ratio is the view width divided by the total content width, so the thumb is width*ratio
 * pixels wide, and xScrollOffset adds up each scroll dx times ratio to follow the thumb's left
 * edge. A touch-down inside the thumb's bottom strip is intercepted, and each move then scrolls
 * the content by the finger delta divided by ratio. Both onSizeChanged and setTotalWidth recompute
 * ratio, which stays at its previous value until both widths are positive.
 */
package com.xh.red_green_light.tea.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.xh.red_green_light.R
import com.xh.xhcore.common.util.DensityUtil

class ChartRecyclerView : RecyclerView {
    /**
     * 滑杆高度
     */
    private val thumbHeight = DensityUtil.dp2px(10f)
    private val dragMarginHeight = DensityUtil.dp2px(5f)
    /**
     * Height of the touch strip: the 10dp thumb plus a 5dp margin above and below, 20dp in all,
     * measured up from the bottom edge.
     */
    private val thumbDragHeight = thumbHeight + dragMarginHeight * 2

    /**
     * Set by every intercept check and returned by onTouchEvent, so touches are consumed only
     * after a thumb hit.
     */
    private var intercept: Boolean = false

    /**
     * recyclerView水平口径偏移量
     */
    private var xScrollOffset = 0f

    private var recylcerViewWidth: Int = 0
    private var recyclerViewHeight: Int = 0

    var ratio = 1.0f
    private lateinit var thumb: Drawable

    var recyclerViewAllWidth = 0//recyclerView的总宽度

    var mHorizontalDragX = 0f // 上一次拖动时的X坐标
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        thumb = context.getResources().getDrawable(R.drawable.shape_scrollbar)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dx is in content pixels, and multiplying by ratio turns it into track pixels: at
                // ratio 0.25, a dx of 40 moves the offset by 10.
                xScrollOffset += (dx * ratio)
            }
        })
    }

    /**
     * 拦截事件
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        intercept = false;
        if (e!!.action == MotionEvent.ACTION_DOWN) {
            // Hit test for the thumb. With width 300, ratio 0.25 and offset 20, x must lie
            // strictly between 20 and 95, and y must lie inside the bottom strip.
            if (xScrollOffset < e.x && e.x < xScrollOffset + (recylcerViewWidth * ratio).toInt() &&
                recyclerViewHeight > e.y && e.y > recyclerViewHeight - thumbDragHeight
            ) {
                intercept = true;
            }
        }
        return intercept;
    }

    /**
     * 触摸事件， 主要为拖动滑杆逻辑
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            //按下
            MotionEvent.ACTION_DOWN -> {
                mHorizontalDragX = e.x
                // Stops ancestors from intercepting the rest of the gesture until ACTION_UP
                // releases them.
                requestDisallowInterceptTouchEvent(true)
            }

            //拖动
            MotionEvent.ACTION_MOVE -> {
                // Turns the finger delta back into content pixels: a 10px drag at ratio 0.25 gives
                // scrollBy(40). toInt drops any fraction.
                scrollBy(((e.x - mHorizontalDragX) / ratio).toInt(), 0)
                mHorizontalDragX = e.x
            }

            //抬起事件
            MotionEvent.ACTION_UP -> {
                requestDisallowInterceptTouchEvent(false)
            }
        }
        return intercept
    }

    /**
     * 重写为空，不绘制子视图
     */
    override fun dispatchDraw(canvas: Canvas) {}


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        recylcerViewWidth = w
        recyclerViewHeight = h
        updateRatio()
    }

    private fun updateRatio() {
        if (recyclerViewAllWidth > 0 && recylcerViewWidth > 0) {
            // For example, a 300px view over 1200px of items gives ratio 0.25.
            ratio = recylcerViewWidth.toFloat() / recyclerViewAllWidth
        }
    }

    //外部动态添加或者移除item改变 recyclerView显示的宽度
    public fun setTotalWidth(totalItemWidth: Int) {
        // Stores the value and recalculates the ratio; no layout is recalculated here.
        recyclerViewAllWidth = totalItemWidth
        updateRatio()
    }
}
