/*
 * Draws a pie chart of student counts per group. setData turns each count into a sweep angle
 * (count divided by the total, times 360), stores the matching colors and asks for a redraw.
 * onDraw then lays the sectors end to end, clockwise from 0°, around the view's center. The width
 * and height stored by onSizeChanged set the circle's size and center.
 */
package com.xh.comm.transcript

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.xh.common.util.Utils
import com.xh.ztkt.R

/**
 * 成绩单 -- 统计 (饼图控件）
 */
class TranscriptChartView : View {

    private val TAG = "TranscriptChartView"

    /**
     * Color resource ids, matched by index to the angles in mList; empty until setData is called.
     */
    private lateinit var mColor: IntArray

    private var mPaint: Paint = Paint()
    private var mTextPaint: Paint = Paint()
    private lateinit var mRectF: RectF
    private var mWidth = 0
    private  var mHeight = 0
    /**
     * Start angle of the next sector; reset to 0 at the start of every draw.
     */
    private var mAngle = 0f
    //记录每个扇形的角度
    private var mList: MutableList<Float?> = ArrayList<Float?>()

    //记录每个扇形对应的人数
    var stuList: List<Int>? = null
        private set

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    init {
        mColor = IntArray(0)

        mPaint.isAntiAlias = true
        mPaint.color = Utils.getColor(R.color.color_7ED17C)
        mPaint.style = Paint.Style.FILL

        mTextPaint.isAntiAlias = true
        mTextPaint.textSize = resources.getDimension(R.dimen.dp_20)
        mTextPaint.textAlign = Paint.Align.CENTER

        setWillNotDraw(false)
    }

    /**
     * 设置每个扇形的人数和颜色
     * @param angleColorId 每个扇形的颜色
     * @param integerList 每个扇形对应的人数
     * @param totalStuCount 总人数
     */
    fun setData(angleColorId: IntArray, integerList: List<Int>, totalStuCount: Int) {
        mColor = angleColorId
        if (Utils.isListEmpty(integerList)) {
            stuList = ArrayList<Int>()
            mList.clear()
            invalidate()
        }else{
            stuList = integerList
            mList.clear()
            for (item in integerList) {
                if (item == 0) {
                    mList.add(0f)
                }else{
                    // Float division, for example 5 of 20 students gives 360 × 0.25 = 90°; a
                    // totalStuCount of 0 gives an infinite angle.
                    mList.add(360 * (item.toFloat() / totalStuCount))
                }
            }
            invalidate()
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mAngle = 0f
        mRectF = RectF()
        // The pie's diameter is the view width, centered on the origin that the translate below
        // moves to the view's center; the height only places that center.
        mRectF.set(-mWidth / 2.toFloat(),-mWidth / 2.toFloat(), mWidth / 2.toFloat(), mWidth / 2.toFloat())
        //平移画布的坐标系的圆心到绘制区域的中心位置
        canvas.translate((mWidth / 2).toFloat(), (mHeight / 2).toFloat())
        //注意每次循环修改颜色 和 mAngle 的变化
        for (i in mList.indices) {
            // A zero angle draws nothing and does not move the start of later sectors.
            if (mList[i]!!.toDouble() == 0.toDouble()) {
                continue
            }
            //设置画笔颜色
            mPaint.color = Utils.getColor(mColor[i])
            //在矩形区域内绘制一个扇形
            canvas.drawArc(mRectF, mAngle, mList[i]!!, true, mPaint)
            // Adding the sweep makes the next sector begin where this one ended.
            mAngle += mList[i]!!
        }
    }
}
