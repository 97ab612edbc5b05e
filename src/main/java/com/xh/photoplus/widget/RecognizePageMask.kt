/*
 * Draws one recognized region as a tinted rectangle with two icons centered in it, and turns taps
 * on those icons into callbacks. draw paints at recognizeSelect.points and records where each icon
 * landed in editArea and addArea, which checkOnClick then tests, so hit testing needs at least one
 * prior draw. The right icon shows the selection number when index is nonzero, otherwise the add
 * image.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import com.xh.photoplus.R
import com.xh.photoplus.bean.PPRecognizeSelectBean
import com.xh.photoplus.log.PPLog
import com.xh.xhcore.common.util.DensityUtil

class RecognizePageMask(var context: Context, var recognizeSelect:PPRecognizeSelectBean) {
    var paint:Paint
    var textPaint:Paint
    /**
     * Called with the bean and true for an edit tap, or false for a tap on the right icon after
     * its state has been toggled.
     */
    var onMaskClickListener:((PPRecognizeSelectBean,Boolean)->Unit)?=null
    var editDrawable = context.resources.getDrawable(R.drawable.pp_ic_edit_round)
    var addDrawable = context.resources.getDrawable(R.drawable.pp_ic_add)
    /**
     * Hit rects in canvas coordinates, refreshed on each draw; while still empty, the strict
     * comparisons in checkOnClick cannot match.
     */
    var editArea = Rect()
    var addArea = Rect()
    val drawableSize = DensityUtil.dp2px(32f)

    companion object{
        val TAG = "RecognizePageView"
        const val UNSELECT = 0
        const val SELECT = 1
        const val DELETE = 2
        const val UN_CONFIRM = 3
    }


    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = getColor(R.color.black_opaque_20)
        paint.style = Paint.Style.FILL
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = getColor(R.color.white)
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = DensityUtil.dp2px(20f).toFloat()
    }

    fun draw(canvas: Canvas) {
        canvas.save()
        paint.color = getBgColor()
        val recSrc = recognizeSelect.points
        canvas.drawRect(recSrc,paint)

        // Centers a strip three icons wide on the rectangle, with the edit icon in the left third
        // and the right icon in the right third. With drawableSize 96 and center (500, 300), left
        // is 356 and top is 252.
        val left = (recSrc.right + recSrc.left) / 2 - 1.5f * drawableSize
        val top = (recSrc.bottom + recSrc.top) / 2 - 0.5f * drawableSize
        canvas.translate(left, top)
        val rect = Rect(0, 0, drawableSize, drawableSize)
        editDrawable.bounds = rect
        editDrawable.draw(canvas)
        editArea.left = left.toInt()
        editArea.top = top.toInt()
        editArea.right = editArea.left + drawableSize
        editArea.bottom = editArea.top + drawableSize
        canvas.translate(2 * drawableSize.toFloat(), 0f)
        if (recognizeSelect.index != 0) {
            val oval = RectF(rect)
            paint.color = getColor(R.color.color_333684f7)
            canvas.drawOval(oval,paint)

            val fm = textPaint.fontMetrics
            // Offset from the vertical center to a baseline that centers the glyph box; ascent is
            // negative, so with ascent -20 and descent 5 the baseline sits 7.5 below center.
            val baseLine = (fm.descent - fm.ascent) / 2 - fm.descent
            canvas.drawText(
                recognizeSelect.index.toString(),
                (rect.right / 2).toFloat(),
                (rect.bottom / 2) + baseLine,
                textPaint
            )
        } else {
            addDrawable.bounds = Rect(0, 0, drawableSize, drawableSize)
            addDrawable.draw(canvas)
        }

        // Mirrors the 2 * drawableSize translation so the hit rect matches where the right icon
        // was drawn.
        addArea.left = (editArea.left + 2 * drawableSize).toInt()
        addArea.top = editArea.top
        addArea.right = addArea.left + drawableSize
        addArea.bottom = addArea.top + drawableSize

        canvas.restore()
    }

    fun getBgColor():Int {
        return if (recognizeSelect.selectState == SELECT) {
            getColor(R.color.color_333684f7)
        } else {
            getColor(R.color.black_opaque_20)
        }
    }

    private fun getColor(id:Int):Int {
        return context.resources.getColor(id)
    }

    /**
     * Bounds are strict, so a tap exactly on an edge misses; the edit icon is tested first.
     */
    fun checkOnClick(e: MotionEvent):Boolean {
        if (editArea.left < e.x && e.x < editArea.right && editArea.top < e.y && e.y < editArea.bottom) {
            PPLog.d(TAG, "editBounds:$editArea")
            onMaskClickListener?.invoke(recognizeSelect,true)
            return true
        } else if (addArea.left < e.x && e.x < addArea.right && addArea.top < e.y && e.y < addArea.bottom) {
            // Only SELECT and UNSELECT toggle; a mask in UN_CONFIRM or DELETE still notifies the
            // listener but keeps its state.
            when {
                recognizeSelect.selectState == SELECT -> recognizeSelect.selectState = UNSELECT
                recognizeSelect.selectState == UNSELECT -> recognizeSelect.selectState = SELECT
            }
            PPLog.d(TAG, "addBounds:$addArea")
            onMaskClickListener?.invoke(recognizeSelect, false)
            return true
        }
        return false
    }
}
