/*
 * Extends the IMGView editor with question frames and doodle sessions. Recognised areas from
 * setRecognizeList start picked, and short taps in NONE mode flip them. In CLIP_MANUAL mode one
 * finger drags out new frames, and too-small drags act as taps that remove a hand-made frame or
 * flip a recognised one. All frames are kept in picture pixels, converted from touches by
 * viewToBitmap and drawn inside saveBitmapSpace. A doodle session runs from entering DOODLE mode,
 * and curDoodleStart marks where it began in mDoodles so undo, keep and drop touch only its
 * doodles.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import com.xh.photoplus.core.IMGMode
import com.xh.xhcore.common.util.DensityUtil
import kotlin.math.max
import kotlin.math.min

/**
 * The picture editor of the second edit screen: [IMGView] plus question framing. Recognised
 * question areas ([setRecognizeList], picture pixels) are drawn on the page and picked by a tap;
 * in [IMGMode.CLIP_MANUAL] a drag frames a question by hand. [recognizeSelectedResultList] holds
 * the picked and hand-made frames, cut from [saveClipManualBitmap]. Doodles of one doodle session
 * can be kept ([saveCurDoodle]) or dropped ([cancelCurDoodle]).
 */
class IMGView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IMGView(context, attrs, defStyleAttr) {

    /**
     * Copies of the rects from setRecognizeList; their indices are the keys of recognizeSelected.
     */
    private val recognizeRects = ArrayList<RectF>()
    /**
     * Indices of picked entries in recognizeRects; cleared whenever recognizeRects is replaced, so
     * no index outlives its rect.
     */
    private val recognizeSelected = HashSet<Int>()
    /**
     * Hand-made frames in the order drawn; later ones are drawn on top and are hit first by a tap.
     */
    private val manualRects = ArrayList<RectF>()

    /** The frame being dragged out in CLIP_MANUAL mode, picture pixels. */
    private var dragRect: RectF? = null
    private var downX = 0f
    private var downY = 0f

    /**
     * Size of mDoodles when the current session began. Example: with 3 doodles kept, entering
     * DOODLE sets it to 3; two new strokes make the size 5, and cancelCurDoodle removes doodles
     * back down to 3.
     */
    private var curDoodleStart = 0
    private var doodlePathListener: (() -> Unit)? = null

    private val framePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = DensityUtil.dp2px(2f).toFloat()
        }
    }
    private val fillPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    }

    /** The recognised question areas, picture pixels. */
    val recognizeList: List<RectF>
        get() = recognizeRects

    /** The picked recognised areas and the hand-made frames, picture pixels. */
    val recognizeSelectedResultList: List<RectF>
        get() = recognizeRects.filterIndexed { i, _ -> i in recognizeSelected }.map { RectF(it) } +
                manualRects.map { RectF(it) }

    val isDoodleNotEmpty: Boolean
        get() = !isDoodleEmpty()

    /** True when the running doodle session drew something. */
    val isCurDoodleNotEmpty: Boolean
        get() = mDoodles.size > curDoodleStart

    fun setRecognizeList(list: List<RectF>) {
        recognizeRects.clear()
        recognizeSelected.clear()
        list.forEach { recognizeRects.add(RectF(it)) }
        // Every recognised area starts picked; a tap drops it.
        recognizeSelected.addAll(recognizeRects.indices)
        invalidate()
    }

    fun clearRecognize() {
        recognizeRects.clear()
        recognizeSelected.clear()
        invalidate()
    }

    /** Drops the hand-made frames. */
    fun resetClipManual() {
        manualRects.clear()
        // An unfinished drag is dropped too, so no half-drawn frame remains.
        dragRect = null
        invalidate()
    }

    /** Starts framing questions by hand. */
    fun reset2ClipManual() {
        dragRect = null
        setIMGMode(IMGMode.CLIP_MANUAL)
    }

    /** Loads [bitmap] again (no rotation, clip or doodle); the question frames stay. */
    fun reset2Bitmap(bitmap: Bitmap) {
        // The session marker goes back to 0 together with the doodle list, so isCurDoodleNotEmpty
        // stays consistent.
        mDoodles.clear()
        curDoodleStart = 0
        setIMGBitmap(bitmap)
    }

    /** The picture the question frames are cut from. */
    fun saveClipManualBitmap(): Bitmap = mCurBitmap ?: saveBitmap()

    fun setDoodlePathListener(listener: (() -> Unit)?) {
        doodlePathListener = listener
    }

    fun undoCurDoodle() {
        if (isCurDoodleNotEmpty) {
            // Only doodles of the running session can be undone; earlier kept ones stay.
            mDoodles.removeLast()
            invalidate()
            doodlePathListener?.invoke()
        }
    }

    /** Keeps what the doodle session drew. */
    fun saveCurDoodle() {
        // Moving the marker to the end makes these doodles survive a later cancelCurDoodle.
        curDoodleStart = mDoodles.size
        doodlePathListener?.invoke()
    }

    /** Drops what the doodle session drew. */
    fun cancelCurDoodle() {
        while (mDoodles.size > curDoodleStart) {
            mDoodles.removeLast()
        }
        invalidate()
        doodlePathListener?.invoke()
    }

    override fun setIMGMode(mode: IMGMode, homing: Boolean) {
        // The marker moves only when entering DOODLE from another mode; setting DOODLE again
        // mid-session keeps it.
        if (mode == IMGMode.DOODLE && imgMode != IMGMode.DOODLE) {
            curDoodleStart = mDoodles.size
        }
        super.setIMGMode(mode, homing)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // One finger in CLIP_MANUAL is used only for framing and never reaches IMGView; more
        // fingers fall through to it.
        if (event.pointerCount == 1 && imgMode == IMGMode.CLIP_MANUAL) {
            return onClipManualTouch(event)
        }
        // A release within TAP_TIMEOUT of the down in NONE mode flips a frame, and the event still
        // goes on to IMGView afterwards.
        if (imgMode == IMGMode.NONE && event.actionMasked == MotionEvent.ACTION_UP && recognizeRects.isNotEmpty() &&
            event.eventTime - event.downTime < TAP_TIMEOUT
        ) {
            toggleRecognizeAt(event.x, event.y)
        }
        // Counting doodles around the super call lets the listener hear strokes that IMGView adds
        // or removes during the gesture.
        val doodles = mDoodles.size
        val handled = super.onTouchEvent(event)
        if (mDoodles.size != doodles) {
            doodlePathListener?.invoke()
        }
        return handled
    }

    private fun onClipManualTouch(event: MotionEvent): Boolean {
        // p holds the finger position in picture pixels.
        val p = viewToBitmap(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = p[0]
                downY = p[1]
                dragRect = RectF(downX, downY, downX, downY)
            }
            MotionEvent.ACTION_MOVE -> {
                // min and max keep left at most right and top at most bottom, whichever way the
                // finger moves.
                dragRect?.set(min(downX, p[0]), min(downY, p[1]), max(downX, p[0]), max(downY, p[1]))
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val rect = dragRect
                // Cleared before the checks, so the dragged outline disappears on every release;
                // an UP with no DOWN seen leaves rect null and adds nothing.
                dragRect = null
                if (rect != null) {
                    rect.set(min(downX, p[0]), min(downY, p[1]), max(downX, p[0]), max(downY, p[1]))
                    clampToBitmap(rect)
                    // Example: a drag from (50, 60) to (30, 200) gives (30, 60, 50, 200), 20 by
                    // 140, which is kept. A drag from (50, 60) to (60, 65) is 10 by 5 and counts
                    // as a tap.
                    if (rect.width() >= MIN_FRAME && rect.height() >= MIN_FRAME) {
                        manualRects.add(rect)
                    } else {
                        // A tap (no frame) picks or drops a frame under the finger.
                        toggleRecognizeAt(event.x, event.y)
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                dragRect = null
                invalidate()
            }
        }
        return true
    }

    private fun clampToBitmap(rect: RectF) {
        val bitmap = mCurBitmap ?: return
        // Frames are cut to the picture, and one wholly outside becomes empty, so its zero size
        // makes it count as a tap. With no current bitmap the rect is left as it is.
        if (!rect.intersect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())) {
            rect.setEmpty()
        }
    }

    private fun toggleRecognizeAt(x: Float, y: Float) {
        val p = viewToBitmap(x, y)
        // Hand-made frames are checked first and the last added wins; a hit removes that frame
        // rather than unpicking it.
        val manual = manualRects.indexOfLast { it.contains(p[0], p[1]) }
        if (manual >= 0) {
            manualRects.removeAt(manual)
            invalidate()
            return
        }
        // When recognised areas overlap, only the first one containing the point flips; a point
        // outside every frame changes nothing.
        val index = recognizeRects.indexOfFirst { it.contains(p[0], p[1]) }
        if (index >= 0) {
            // remove returns false for an unpicked index, which is then picked, so each tap flips
            // the state.
            if (!recognizeSelected.remove(index)) {
                recognizeSelected.add(index)
            }
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With nothing to draw, the canvas is not saved, so the save here and the restore below
        // always pair.
        if (recognizeRects.isEmpty() && manualRects.isEmpty() && dragRect == null) return
        saveBitmapSpace(canvas)
        recognizeRects.forEachIndexed { i, rect ->
            val picked = i in recognizeSelected
            // Unpicked areas use the unselected colours; hand-made frames below always use the
            // selected ones.
            fillPaint.color = if (picked) SELECTED_FILL else UNSELECTED_FILL
            framePaint.color = if (picked) SELECTED_STROKE else UNSELECTED_STROKE
            canvas.drawRect(rect, fillPaint)
            canvas.drawRect(rect, framePaint)
        }
        fillPaint.color = SELECTED_FILL
        framePaint.color = SELECTED_STROKE
        manualRects.forEach {
            canvas.drawRect(it, fillPaint)
            canvas.drawRect(it, framePaint)
        }
        // The frame being dragged gets an outline only.
        dragRect?.let { canvas.drawRect(it, framePaint) }
        canvas.restore()
    }

    companion object {
        /**
         * Milliseconds between down and up for a release to count as a tap.
         */
        private const val TAP_TIMEOUT = 300L
        /**
         * Smallest width and height, in picture pixels, of a hand-made frame that is kept.
         */
        private const val MIN_FRAME = 20f
        private val SELECTED_FILL = Color.parseColor("#333684F7")
        private val SELECTED_STROKE = Color.parseColor("#3684F7")
        private val UNSELECTED_FILL = Color.parseColor("#22000000")
        private val UNSELECTED_STROKE = Color.GRAY
    }
}
