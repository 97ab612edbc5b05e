package com.xh.photoplus.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.xh.photoplus.core.IMGMode
import com.xh.photoplus.core.IMGProgressListener
import com.xh.photoplus.core.IMGViewEnhanceListener
import com.xh.xhcore.common.util.DensityUtil

/**
 * The picture editor of the first edit screens (rotate, clip, doodle, enhance, handwriting
 * removal), on the engine of [IMGView3], under the names those screens use. It also shows a
 * question area to adjust ([setClipArea] / [saveBmpData]), with the areas already taken greyed.
 */
open class IMGView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IMGView3(context, attrs, defStyleAttr) {

    /** Other question areas on the page (view coordinates, with their state), drawn greyed. */
    private var existAreas: List<Pair<RectF, Int>>? = null

    private val existPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            // Translucent fill, so the picture stays visible under the areas already taken.
            color = Color.parseColor("#33000000")
        }
    }

    private val existStrokePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.GRAY
            strokeWidth = DensityUtil.dp2px(1f).toFloat()
        }
    }

    /**
     * The picture as it is shown now (enhanced or not), before rotation and clipping; throws
     * before a picture is set.
     */
    val imageBitmap: Bitmap
        get() = mCurBitmap ?: throw IllegalStateException("请先调用 setImageBitmap() 设置图片！")

    fun setImageBitmap(bitmap: Bitmap?) {
        // Null is ignored and the current picture stays.
        bitmap ?: return
        setIMGBitmap(bitmap)
    }

    /** Starts again from [bitmap]: no rotation, clip or doodle. */
    fun resetDef(bitmap: Bitmap?) {
        bitmap ?: return
        // Unlike setImageBitmap, this also drops the doodles before the new picture is set.
        mDoodles.clear()
        setIMGBitmap(bitmap)
    }

    fun setPenColor(color: Int) {
        setDoodleColor(color)
    }

    /**
     * Sets the mode; [homing] asks for the picture to settle with an animation (it always does
     * while the view is shown).
     */
    open fun setIMGMode(mode: IMGMode, homing: Boolean = true) {
        // homing is not used here; only the mode is stored.
        imgMode = mode
    }

    fun updateEraser(isEraser: Boolean) {
        updateWipeStroke(isEraser)
    }

    /** Progress of enhance / handwriting removal goes to [listener]. */
    fun setEnhanceListener(listener: IMGViewEnhanceListener?) {
        // A null listener clears the progress listener.
        bitmapProgressListener = listener?.let {
            object : IMGProgressListener {
                override fun onStart(max: Int) = it.onStart(max)

                override fun onProgress(current: Int, max: Int) = it.onProgress(current, max)

                override fun onEnd(success: Boolean, isEnhance: Boolean, isWipeStroke: Boolean) =
                    it.onEnd(success, isEnhance, isWipeStroke)
            }
        }
    }

    /**
     * Puts the clip frame on [rect] (view coordinates) and greys the other areas [exist].
     */
    @JvmOverloads
    fun setClipArea(rect: RectF?, exist: List<Pair<RectF, Int>>? = null) {
        existAreas = exist
        // A null or empty rect leaves the clip frame as it was. The greyed areas are replaced
        // either way.
        if (rect != null && !rect.isEmpty) {
            mClipFrame.set(rect)
        }
        invalidate()
    }

    /** The clip frame as it is now (view coordinates). */
    fun saveBmpData(): RectF = RectF(mClipFrame)

    /** Maps a point of the view (a touch) to picture pixels. */
    protected fun viewToBitmap(x: Float, y: Float): FloatArray {
        // Adds the scroll for content coordinates, then undoes saveBitmapSpace in reverse:
        // rotation about the frame centre, the frame origin, then the scale.
        val point = floatArrayOf(x + scrollX, y + scrollY)
        val m = Matrix()
        m.setRotate(-mCurRotate, mFrame.centerX(), mFrame.centerY())
        m.postTranslate(-mFrame.left, -mFrame.top)
        // For example, scale 2, frame left 100, no rotation and no scroll map view x 300 to pixel
        // 100.
        val s = scale
        m.postScale(1f / s, 1f / s)
        m.mapPoints(point)
        return point
    }

    /** Sets [canvas] so that picture pixels can be drawn on it; pair with restore. */
    protected fun saveBitmapSpace(canvas: Canvas) {
        // Must be matched by canvas.restore after drawing.
        canvas.save()
        // Same steps as viewToBitmap inverts; changing one means changing the other.
        canvas.rotate(mCurRotate, mFrame.centerX(), mFrame.centerY())
        canvas.translate(mFrame.left, mFrame.top)
        val s = scale
        canvas.scale(s, s)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn in view coordinates over the picture, without saveBitmapSpace, so they do not
        // follow its rotation or zoom.
        existAreas?.takeIf { it.isNotEmpty() }?.let { areas ->
            for ((area, _) in areas) {
                canvas.drawRect(area, existPaint)
                canvas.drawRect(area, existStrokePaint)
            }
        }
    }
}
