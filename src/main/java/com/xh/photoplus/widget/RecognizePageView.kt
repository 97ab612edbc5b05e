/*
 * Shows a bitmap and overlays one RecognizePageMask per region, keeping regions in bitmap
 * coordinates and projecting them into view coordinates on every draw. M is rebuilt from the image
 * matrix before each use, and points is recomputed from handPoints each frame. Taps pass through
 * the GestureDetector to the masks, which call onMaskListener to number selections in the order
 * made, while update and setMaskDataFromPoint change the list from outside.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.xh.photoplus.bean.PPRecognizeSelectBean
import com.xh.photoplus.log.PPLog
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

class RecognizePageView :AppCompatImageView{
    /**
     * Source of onlyId values; clearMask does not reset it, so ids stay distinct across reloads
     * within this view.
     */
    private val atomicOnlyId by lazy { AtomicInteger() }
    var curSelectCount = 0
    var sx = 1f
    var sy = 1f
    var bmpW:Int = 0
    var bmpH:Int = 0
    private var M = Matrix()
    var onEditListener :((PPRecognizeSelectBean)->Unit)?= null
    companion object{
        const val TAG = "RecognizePageView"
    }
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    )


    var simpleOnGestureListener: GestureDetector.SimpleOnGestureListener = object: GestureDetector.SimpleOnGestureListener() {
        // Returning true from onDown lets the detector go on to recognize a single tap.
        public override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        public override fun onSingleTapConfirmed(e: MotionEvent): Boolean {

            // Only the first mask whose icon contains the tap handles it.
            for(data in maskList) {
                if (data.checkOnClick(e)) {
                    PPLog.d(TAG, "tapEvent:$e")
                    return true
                }
            }
            return super.onSingleTapConfirmed(e)
        }
    }
    var detector = GestureDetector(context,simpleOnGestureListener)
    var maskList = ArrayList<RecognizePageMask>()
    private var onMaskListener:((PPRecognizeSelectBean,Boolean)->Unit)? = {
        recognizeSelect: PPRecognizeSelectBean, edit: Boolean->
            if (edit) {
                onEditListener?.invoke(recognizeSelect)
            } else {

                // The mask has just toggled into SELECT, so it takes the next number: with two
                // already selected, it becomes 3.
                if (recognizeSelect.selectState == RecognizePageMask.SELECT) {
                    curSelectCount++
                    recognizeSelect.index = curSelectCount
                } else if (recognizeSelect.selectState == RecognizePageMask.UNSELECT) {
                    updateReduceSelectCount(recognizeSelect)
                }
                 postInvalidate()
            }
    }

    fun clearMask() {
        maskList.clear()
        curSelectCount = 0
        postInvalidate()
    }

    /**
     * Builds a full-width band from a quarter to half the view height, e.g. y 400 to 800 in a
     * 1600-high view, then maps it into bitmap coordinates; if M cannot be inverted it stays in
     * view coordinates. The bean is returned, not added to maskList.
     */
    fun generateManualRecognizeArea():PPRecognizeSelectBean {
        val top = height/4
        val rectF = RectF(0f,top.toFloat(),width.toFloat(),(top*2).toFloat())
        getBitmapPositionInsideImageView(this)
        val inverse = Matrix()
        if (M.invert(inverse)) {
            inverse.mapRect(rectF)
        }
        return PPRecognizeSelectBean(atomicOnlyId.getAndIncrement().toString()
            ,imgPoints = rectF, handPoints = RectF(rectF),selectState = RecognizePageMask.UN_CONFIRM)
    }

    /**
     * Replaces every mask; each bean gets a new id and a copy of its rect, and the listener is
     * wired so taps update numbering.
     */
    fun setMaskDataFromPoint(list: List<RectF>) {

        clearMask()
        list.forEach {
            val bean = PPRecognizeSelectBean(atomicOnlyId.getAndIncrement().toString(),it,RectF(it))
            val mask = RecognizePageMask(context, bean).apply { onMaskClickListener = onMaskListener  }
            maskList.add(mask)
        }
        postInvalidate()
    }

    fun getMaskLitData():ArrayList<RecognizePageMask>{
        return maskList
    }

    /**
     * Bitmap-space rects of selected masks in list order, not selection-number order.
     */
    fun getMaskSelectedData():List<RectF>{
        return maskList
            .filter { it.recognizeSelect.selectState == RecognizePageMask.SELECT}.map { it.recognizeSelect.handPoints }
    }



    /**
     * Closes the gap left by a deselected mask: with A=1, B=2, C=3 and B deselected, C becomes 2,
     * B becomes 0 and the count drops to 2.
     */
    private fun updateReduceSelectCount(recognizeSelect: PPRecognizeSelectBean) {
        maskList.forEach {
            if (it.recognizeSelect.index > recognizeSelect.index) {
                it.recognizeSelect.index--
            }

        }
        recognizeSelect.index = 0
        curSelectCount--
    }

    fun setImage(bmp: Bitmap) {
        PPLog.d(TAG, "bmp w:" + bmp.width + " h:" + bmp.height)
        bmpW = bmp.width
        bmpH = bmp.height
        setImageBitmap(bmp)
    }


    /**
     * An unknown onlyId is added only when UNSELECT; a known one is removed on DELETE, otherwise
     * its bean is replaced. curSelectCount is not changed here.
     */
    fun update(newRecognize:PPRecognizeSelectBean) {
        val mask = maskList.find { it.recognizeSelect.onlyId == newRecognize.onlyId }
        if (null == mask) {
            if(newRecognize.selectState == RecognizePageMask.UNSELECT) {
                maskList.add(RecognizePageMask(context,newRecognize).apply { onMaskClickListener = onMaskListener  })
            }

        } else {
            if(newRecognize.selectState == RecognizePageMask.DELETE) {
                maskList.remove(mask)
            }else {
                mask.recognizeSelect = newRecognize
            }

        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        getBitmapPositionInsideImageView(this)
        // Map each mask from bitmap coordinates into view coordinates before drawing
        for(data in maskList) {
            if(data.recognizeSelect.selectState != RecognizePageMask.DELETE) {
                // Writes points from handPoints, so handPoints must hold bitmap coordinates.
                M.mapRect(data.recognizeSelect.points,data.recognizeSelect.handPoints)
                data.draw(canvas)
            }

        }

    }

    init {
        setOnTouchListener { _, event -> detector.onTouchEvent(event)}
    }

    /**
     * Rebuilds M to map bitmap pixels to view pixels, assuming the image is centered, and returns
     * left, top, right, bottom of the shown image. Relies on setImage having stored bmpW and bmpH.
     */
    private fun getBitmapPositionInsideImageView(imageView: ImageView?): FloatArray {
        val ret = FloatArray(4)

        if (imageView == null || imageView.drawable == null) {
            return ret
        }

        // Get image matrix values and place them in an array
        val f = FloatArray(9)
        imageView.imageMatrix.getValues(f)

        // Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
        val scaleX = f[Matrix.MSCALE_X]
        val scaleY = f[Matrix.MSCALE_Y]

        // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
        val d = imageView.drawable
        val origW = d.intrinsicWidth
        val origH = d.intrinsicHeight
        PPLog.d(TAG, "origW:" +origW+ " + origH:" + origH)

        // Calculate the actual dimensions
        val actW = (origW * scaleX).roundToInt()
        val actH = (origH * scaleY).roundToInt()
        ret[2] = actW.toFloat()
        ret[3] = actH.toFloat()

        // A 1000x2000 bitmap shown at 960x1920 gives sx = sy = 0.96.
        sx = 1f * ret[2] / bmpW
        sy = 1f * ret[3] / bmpH
        // Get image position
        // We assume that the image is centered into ImageView
        val imgViewW = imageView.width
        val imgViewH = imageView.height
        PPLog.d(TAG, "imgViewW:" +imgViewW+ " + imgViewH:" + imgViewH)
        // top holds the horizontal offset and left the vertical one; that 960x1920 image in a
        // 1080x1920 view gives 60 and 0.
        val top = (imgViewW - actW) / 2
        val left = (imgViewH - actH) / 2
        ret[0] = top.toFloat()
        ret[1] = left.toFloat()

        // Scaling applies before the translation, so bitmap point (500, 1000) maps to (540, 960).
        M.setTranslate(ret[0],ret[1])
        M.preScale(sx,sy,0f,0f)
        ret[2] = ret[2] + ret[0]
        ret[3] = ret[3] + ret[1]

        return ret
    }
}
