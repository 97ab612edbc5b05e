/*
 * A RelativeLayout that draws evenly spaced grid lines, configured by styled XML attributes. The
 * constructor reads the line counts, paddings, color and stroke width once. onLayout caches the
 * size whenever the bounds change. onDraw paints the grid only when it is enabled and a nonzero
 * size has been cached. ViewGroup draws its children after onDraw, so the children appear above
 * the grid.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.xh.photoplus.R
import com.xh.xhcore.common.util.DensityUtil

class PPCameraBgRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Number of lines spaced across the width, each drawn vertically; defaults to 4.
     */
    private val mHorizontalLines: Int
    /**
     * Number of lines spaced down the height, each drawn horizontally; defaults to 4.
     */
    private val mVerticalLines: Int

    /**
     * Pixel inset at the left and right ends of the horizontal lines; it does not move the
     * vertical lines.
     */
    private val mHorizontalLinePadding: Int
    /**
     * Pixel inset at the top and bottom ends of the vertical lines.
     */
    private val mVerticalLinePadding: Int

    /**
     * Cached size, zero until the first layout that changes the bounds; a zero value suppresses
     * drawing.
     */
    private var mBgWidth: Int = 0
    private var mBgHeight: Int = 0

    private val mIsNeedGridLine: Boolean

    private val mBgPaint: Paint

    init {
        // ViewGroups skip onDraw by default, so without this call the grid would never appear.
        setWillNotDraw(false)
        val array = context.obtainStyledAttributes(attrs, R.styleable.PPCameraBgRelativeLayout)
        mIsNeedGridLine = array.getBoolean(R.styleable.PPCameraBgRelativeLayout_need_grid_line, true)
        mHorizontalLines = array.getInt(R.styleable.PPCameraBgRelativeLayout_horizontal_lines, 4)
        mVerticalLines = array.getInt(R.styleable.PPCameraBgRelativeLayout_vertical_lines, 4)
        mHorizontalLinePadding = array.getDimensionPixelSize(R.styleable.PPCameraBgRelativeLayout_horizontal_line_padding, 0)
        mVerticalLinePadding = array.getDimensionPixelSize(R.styleable.PPCameraBgRelativeLayout_vertical_line_padding, 0)
        mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.FILL
            color = array.getColor(R.styleable.PPCameraBgRelativeLayout_grid_line_color, DEF_COLOR)
            // drawLine uses strokeWidth as the line thickness even though the style is FILL.
            strokeWidth = array.getDimension(R.styleable.PPCameraBgRelativeLayout_grid_line_size, DEF_WIDTH)
        }
        // Every value is copied out above, so the TypedArray can be released here.
        array.recycle()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The cache is refreshed only when the bounds change, so repeated layouts at the same size
        // keep it.
        if (changed) {
            mBgWidth = width
            mBgHeight = height
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mIsNeedGridLine && mBgWidth != 0 && mBgHeight != 0) {
            onDrawGridLine(canvas)
        }
    }

    /**
     * 画网格线
     */
    private fun onDrawGridLine(canvas: Canvas) {
        val w = mBgWidth
        val h = mBgHeight
        val ww = mHorizontalLines
        val hh = mVerticalLines

        // A count of -1 would divide by zero below, so non-positive counts return without drawing.
        if (ww <= 0 || hh <= 0) {
            return
        }

        val startX = mHorizontalLinePadding.toFloat()
        val endX = (w - startX)
        val startY = mVerticalLinePadding.toFloat()
        val endY = (h - startY)

        // Integer division happens before the float conversion. For example, width 1000 with 4
        // lines gives step 200 and lines at x 200, 400, 600 and 800. Width 1003 also gives step
        // 200, leaving the remainder on the right. Line positions ignore the paddings.
        var step = (w / (ww + 1)).toFloat()
        for (i in 1..ww) {
            val x = step * i
            canvas.drawLine(x, startY, x, endY, mBgPaint)
        }

        // Rows work the same way: height 500 with 4 lines gives step 100 and lines at y 100, 200,
        // 300 and 400.
        step = (h / (hh + 1)).toFloat()
        for (i in 1..hh) {
            val y = step * i
            canvas.drawLine(startX, y, endX, y, mBgPaint)
        }
    }

    companion object {
        /**
         * These are the fallbacks used when the color or size attribute is absent. The width is
         * 0.5dp converted to pixels.
         */
        private val DEF_COLOR = Color.parseColor("#B2FFFFFF")
        private val DEF_WIDTH = DensityUtil.dp2px(0.5f).toFloat()
    }
}
