/*
 * Shows a bitmap with a movable frame over it, lets the user pan with one finger and pinch-zoom
 * with two, and reports the frame's position in bitmap pixels. setRecognizeData stores the frame
 * and any marked rectangles. onBitmapChanged and the layout pass then fit and center the image
 * through mImgMatrix, which mapMatrix applies in place to the draw rect, the frame and the marked
 * rectangles. Panning changes the view's scroll offset, but the frame is drawn shifted back by
 * that offset so it stays fixed on screen. Pinching rescales the image and marked rectangles but
 * not the frame, and getRecognizeCutData undoes the current scale to turn the frame into bitmap
 * coordinates.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.xh.photoplus.log.PPLog
import com.xh.xhcore.common.util.DensityUtil
import kotlin.math.min
import kotlin.math.roundToInt

class PPRecognizeCutView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs), ScaleGestureDetector.OnScaleGestureListener {
    companion object {
        const val TAG = "PPRecognizeCutView"
        val CLIP_CIRCLE_RADIUS = DensityUtil.dp2px(8f).toFloat()
        val CLIP_STROKE_WIDTH = DensityUtil.dp2px(2f).toFloat()

        //裁剪的颜色
        val CLIP_RECT_COLOR = Color.parseColor("#3684f7")
        val CLIP_CIRCLE_STROKE_COLOR = CLIP_RECT_COLOR
        val CLIP_CIRCLE_SOLID_COLOR = Color.WHITE


        /**
         * Held in the companion, so every instance shares this one Paint; onDrawEditRectF and
         * onDrawEditCircle set its width, color and style before each use because they change it
         * between draws.
         */
        val EDIT_PAINT by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = CLIP_RECT_COLOR
                style = Paint.Style.STROKE
                strokeWidth = CLIP_STROKE_WIDTH
            }
        }

        /**
         * A translucent fill laid over areas that are already marked.
         */
        private val RECOGNIZE_EXIST_COLOR = Color.parseColor("#33000000")

        val EXIST_PAINT by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = RECOGNIZE_EXIST_COLOR
                style = Paint.Style.FILL
            }
        }
    }


    /**
     * Set only by onBitmapChanged, and only when the bitmap is not recycled; while it is null,
     * onDraw draws nothing and getScale returns 1.
     */
    private var mImgBitmap: Bitmap? = null

    /**
     * The caller's RectF objects are kept as given, so mapMatrix changes those same objects in
     * place.
     */
    private var mRecognizeExist: List<RectF>? = null

    private var mTouchPointerCount = 0

    /**
     * -1 means no bitmap yet; onImgContainerChange and onMeasure check for this before using the
     * size.
     */
    private var mImgBitmapWidth = -1
    private var mImgBitmapHeight = -1

    private val mImgContainerRect = Rect()
    /**
     * Where the bitmap is drawn, in scrolled content coordinates; its width divided by the bitmap
     * width is the current display scale (see getScale).
     */
    private val mImgDrawRectF = RectF()
    private val mImgMatrix = Matrix()

    /**
     * Starts in bitmap pixels, is mapped once to view coordinates when the image is fitted, and is
     * left alone while zooming.
     */
    private var mRecognizeEditRectF = RectF()

    private val mScrollDetector by lazy {
        GestureDetector(context, ScrollAdapter())
    }

    private val mScaleDetector by lazy {
        ScaleGestureDetector(context, this)
    }

    /**
     * Set in onImgContainerChange to the fit-to-container scale, with the maximum at six times
     * that; onScale keeps the zoom inside this range.
     */
    private var mMinScale = 1f
    private var mMaxScale = 1f

    //外部使用的方法
    fun getRecognizeCutData(): RectF? {
        // An empty frame has nothing to cut, so the result is null.
        if (mRecognizeEditRectF.isEmpty) {
            return null
        }

        val scale = 1f / getScale()

        // The frame is drawn offset by the scroll, so adding scrollX/scrollY puts it in the same
        // content coordinates as the draw rect.
        val sourceRectF = RectF(mImgDrawRectF)
        val sourceClipRectF = RectF(mRecognizeEditRectF).apply {
            offset(scrollX.toFloat(), scrollY.toFloat())
        }
        // Scaling both rects about the frame's top-left corner by 1/displayScale turns distances
        // from that corner into bitmap pixels. Example: bitmap 2000 px wide drawn 1000 wide gives
        // scale 2; with the draw rect left at 40 and the frame left at 140, the draw rect left
        // moves to -60, so offsetX becomes 200 = (140-40)*2.
        val coordinateMatrix = Matrix().apply {
            setScale(scale, scale, sourceClipRectF.left, sourceClipRectF.top)
        }

        coordinateMatrix.mapRect(sourceRectF)
        coordinateMatrix.mapRect(sourceClipRectF)

        // Bitmap.createBitmap throws if a rounded size is below 1, so a frame thinner than about
        // half a bitmap pixel fails here.
        val cutBitmap = Bitmap.createBitmap(
            sourceClipRectF.width().roundToInt(),
            sourceClipRectF.height().roundToInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(cutBitmap)
        canvas.translate(-sourceClipRectF.left, -sourceClipRectF.top)
        canvas.scale(scale, scale, sourceClipRectF.left, sourceClipRectF.top)

        // The result is the frame in bitmap pixels: its offset from the image's top-left corner,
        // with a width and height equal to the rounded frame size.
        val offsetX = sourceClipRectF.left - sourceRectF.left
        val offsetY = sourceClipRectF.top - sourceRectF.top
        return RectF(
            offsetX,
            offsetY,
            canvas.width + offsetX,
            canvas.height + offsetY
        )
    }


    /**
     * The frame and the marked rectangles must be in bitmap pixel coordinates. onBitmapChanged
     * resets the draw rect to the bitmap bounds, so the next fit maps all of them with the same
     * matrix.
     */
    fun setRecognizeData(
        imgBitmap: Bitmap,
        recognizeEdit: RectF,
        recognizeExist: List<RectF>? = null
    ) {
        mRecognizeExist = recognizeExist
        mRecognizeEditRectF.set(recognizeEdit)
        onBitmapChanged(imgBitmap)
    }

    private fun onBitmapChanged(imgBitmap: Bitmap) {
        if (imgBitmap.isRecycled) {
            return
        }
        mImgBitmap = imgBitmap
        val bitmapWidth = imgBitmap.width
        val bitmapHeight = imgBitmap.height

        // Resetting to the bitmap bounds makes getScale return 1, so the next fit starts from
        // unscaled pixels.
        mImgDrawRectF.set(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat())
        // A new size can change what onMeasure returns, so layout runs again only when the size
        // differs.
        if (mImgBitmapWidth != bitmapWidth || mImgBitmapHeight != bitmapHeight) {
            mImgBitmapWidth = bitmapWidth
            mImgBitmapHeight = bitmapHeight
            requestLayout()
        }
        // Before the first layout the size is 0, and onLayout does the fit later.
        if (width > 0 && height > 0) {
            onImgContainerChange(width, height)
        }
        postInvalidate()
    }

    private fun getScale(): Float {
        val bitmap = mImgBitmap ?: return 1f
        if (mImgDrawRectF.isEmpty) {
            return 1f
        } else {
            return mImgDrawRectF.width() / bitmap.width
        }
    }

    /**
     * When both modes are AT_MOST and a bitmap is known, each side wraps the bitmap size, capped
     * by the offered size, plus padding; any other case uses the default measurement.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthModel = MeasureSpec.getMode(widthMeasureSpec)
        val heightModel = MeasureSpec.getMode(heightMeasureSpec)

        //自适应
        if (widthModel == MeasureSpec.AT_MOST &&
            heightModel == MeasureSpec.AT_MOST &&
            mImgBitmapWidth > 0 &&
            mImgBitmapHeight > 0
        ) {
            val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
            val maxHeight = MeasureSpec.getSize(heightMeasureSpec)
            val myWidth = min(mImgBitmapWidth, maxWidth) + paddingLeft + paddingRight
            val myHeight = min(mImgBitmapHeight, maxHeight) + paddingTop + paddingBottom
            setMeasuredDimension(myWidth, myHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Re-fits only when the bounds actually changed, so scroll and zoom survive layouts that
        // change nothing.
        if (changed) {
            onImgContainerChange(right - left, bottom - top)
        }
    }

    private fun onImgContainerChange(width: Int, height: Int) {
        if (mImgBitmapWidth != -1 && mImgBitmapHeight != -1) {  //已经有图片了
            mImgContainerRect.set(0, 0, width, height)
            // The fit scale is the smaller of the width and height ratios, so the whole bitmap
            // fits. Example: a 1000x500 container and a 2000x2000 bitmap give min(0.5, 0.25) =
            // 0.25.
            mMinScale = min(width * 1f / mImgBitmapWidth, height * 1f / mImgBitmapHeight)
            mMaxScale = mMinScale * 6
            val dst = RectF()
            // Dividing by the current scale makes the factor relative to how the rect is drawn
            // now. Calling this again with the same size gives factor 1 and a zero shift, so
            // nothing moves.
            mImgMatrix.setScale(mMinScale / getScale(), mMinScale / getScale())
            mImgMatrix.mapRect(dst, mImgDrawRectF)
            // 先居中
            mImgMatrix.postTranslate(
                mImgContainerRect.centerX() - dst.centerX(),
                mImgContainerRect.centerY() - dst.centerY()
            )
            mapMatrix()
        }
    }

    /**
     * The matrix is applied to the stored rects in place, so it must hold only the change since
     * the last call. Both callers set it fresh with setScale before calling.
     */
    private fun mapMatrix(ignoreEdit: Boolean = false) {
        mImgMatrix.mapRect(mImgDrawRectF)

        if (!ignoreEdit) {
            mImgMatrix.mapRect(mRecognizeEditRectF)
        }

        mRecognizeExist?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    mImgMatrix.mapRect(it)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        // The canvas already carries the scroll offset, so the bitmap and the marked rectangles
        // move with panning.
        val bitmap = mImgBitmap ?: return
        if (!bitmap.isRecycled) {
            PPLog.i(TAG, "DrawRectF = $mImgDrawRectF")
            canvas.drawBitmap(bitmap, null, mImgDrawRectF, null)
        }

        onDrawExist(canvas)

        // The frame is drawn last so it stays on top of the image and the marked areas.
        onDrawEdit(canvas, mRecognizeEditRectF, EDIT_PAINT)
    }

    private fun onDrawExist(canvas: Canvas) {
        mRecognizeExist?.let {
            it.forEach {
                canvas.drawRect(it, EXIST_PAINT)
            }
        }
    }

    private fun onDrawEdit(canvas: Canvas, clipRectF: RectF, clipPaint: Paint) {
        canvas.save()
        // Undoes the canvas scroll so the frame stays fixed on screen while the content under it
        // pans.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        onDrawEditRectF(canvas, clipRectF, clipPaint)
        // A white fill and then a blue stroke at the same radius draw each corner handle as a
        // white dot with a blue ring.
        onDrawEditCircle(
            canvas,
            clipRectF,
            clipPaint,
            Paint.Style.FILL,
            CLIP_CIRCLE_SOLID_COLOR
        )
        onDrawEditCircle(
            canvas,
            clipRectF,
            clipPaint,
            Paint.Style.STROKE,
            CLIP_CIRCLE_STROKE_COLOR,
        )
        canvas.restore()
    }

    private fun onDrawEditRectF(canvas: Canvas, clipRectF: RectF, clipPaint: Paint) {
        clipPaint.strokeWidth = CLIP_STROKE_WIDTH
        clipPaint.color = CLIP_RECT_COLOR
        clipPaint.style = Paint.Style.STROKE
        canvas.drawRect(clipRectF, clipPaint)
    }

    private fun onDrawEditCircle(
        canvas: Canvas,
        clipRectF: RectF,
        clipPaint: Paint,
        style: Paint.Style,
        color: Int,
    ) {
        canvas.save()
        clipPaint.strokeWidth = CLIP_STROKE_WIDTH
        clipPaint.color = color
        clipPaint.style = style

        canvas.drawCircle(
            clipRectF.left,
            clipRectF.top,
            CLIP_CIRCLE_RADIUS,
            clipPaint
        )

        canvas.drawCircle(
            clipRectF.right,
            clipRectF.top,
            CLIP_CIRCLE_RADIUS,
            clipPaint
        )

        canvas.drawCircle(
            clipRectF.right,
            clipRectF.bottom,
            CLIP_CIRCLE_RADIUS,
            clipPaint
        )

        canvas.drawCircle(
            clipRectF.left,
            clipRectF.bottom,
            CLIP_CIRCLE_RADIUS,
            clipPaint
        )

        canvas.restore()
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        mTouchPointerCount = event.pointerCount
        // The scroll detector sees every event so its gesture state stays consistent; the scale
        // detector is fed only while more than one pointer is down.
        var handle: Boolean = mScrollDetector.onTouchEvent(event)
        if (mTouchPointerCount > 1) {
            handle = handle or mScaleDetector.onTouchEvent(event)
        }
        return if (!handle) {
            super.onTouchEvent(event)
        } else {
            handle
        }
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        if (mTouchPointerCount > 1) {
            val sc = getScale()
            // 限制缩放范围
            val nextScale = (sc * detector.scaleFactor).run {
                when {
                    this > mMaxScale -> mMaxScale
                    this < mMinScale -> mMinScale
                    else -> this
                }
            }
            val scaleFactor = nextScale / sc

            // The pivot is the gesture focus in content coordinates, so the point under the
            // fingers stays in place.
            mImgMatrix.setScale(
                scaleFactor, scaleFactor,
                scrollX + detector.focusX, scrollY + detector.focusY
            )
            // Passing true leaves the frame at its screen size while the image and marked
            // rectangles scale.
            mapMatrix(true)
            postInvalidate()
            return true
        }
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return mTouchPointerCount > 1
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {

    }

    private fun onScroll(dx: Float, dy: Float): Boolean {
        // Each distance is rounded to whole pixels before scrolling, and the scroll has no bounds,
        // so the image can be panned fully out of view.
        val targetX = scrollX + dx.roundToInt()
        val targetY = scrollY + dy.roundToInt()
        if (scrollX != targetX || scrollY != targetY) {
            scrollTo(targetX, targetY)
            return true
        }
        return false
    }

    inner class ScrollAdapter : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Claims the gesture only for a single pointer, so the detector does not start a pan
            // during a multi-touch gesture.
            return mTouchPointerCount == 1
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            return onScroll(distanceX, distanceY)
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return super.onFling(e1, e2, velocityX, velocityY)
        }

    }

}
