/*
 * Shows one bitmap inside a FrameLayout and lets the user pan, pinch-zoom, rotate in 90° steps,
 * doodle on it, mark a clip rectangle or four crop corners, and swap in enhanced or stroke-wiped
 * versions of it. mFrame holds where the bitmap lies in the view's content coordinates: the zoom
 * is read back from its width, panning moves the view's own scroll offset, and rotation is applied
 * only when drawing, about mFrame's centre. When a touch gesture ends, the view posts itself as a
 * Runnable whose run() starts a homing animation, and each animation frame comes back through
 * onAnimationUpdate to set scale, rotation and scroll toward a fitted end state. setIMGBitmap must
 * be called first, because it caches the source bitmap and sizes the frame that the scale getter
 * and the effect jobs rely on. The single Matrix field is scratch space shared by most methods,
 * and each of them sets it fully before mapping with it.
 */
package com.xh.photoplus.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.core.IMGMode
import com.xh.photoplus.core.IMGPath
import com.xh.photoplus.core.IMGProgressListener
import com.xh.photoplus.core.anim.IMGHomingAnimator
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.homing.IMGHoming
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.IMGUtils
import com.xh.photoplus.util.ImageUtils
import com.xh.photoplus.util.PPMatrixUtils
import com.xh.xhcore.common.util.DensityUtil
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import me.pqpo.smartcropperlib.SmartCropper

/**
 * Acts as its own Runnable (the delayed steady check posted after a touch), as both listener types
 * of the homing animator, and as the pinch listener of its ScaleGestureDetector, so all four
 * callback paths land in the methods below and share its fields.
 */
open class IMGView3 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Runnable, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener, ScaleGestureDetector.OnScaleGestureListener {

    companion object {
        const val TAG = "IMGView2"

        /**
         * When true, onDrawIMG also outlines mFrame in red and mClipFrame in yellow. Because it
         * lives in the companion object, the switch applies to every instance at once.
         */
        var debugDraw = false // debug用

        // bitmap缓存的key
        private const val CACHED_KEY_SRC = "cached_key_src"//原图
        /**
         * invalidateBitmap looks up results under these keys according to the current mIsEnhance
         * and mIsWipeStroke flags: the source alone, each effect alone, and both effects together.
         */
        private const val CACHED_KEY_ENHANCE = "cached_key_enhance" // 图像增强后的图
        private const val CACHED_KEY_WIPE_STROKE = "cached_key_wipe_stroke"//消除笔画后的图
        private const val CACHED_KEY_ENHANCE_WIPE_STROKE = "cached_key_enhance_wipe_stroke"//同时进行了增强处理和消除笔画的图

        /**
         * Created on first use and shared by all instances; only the debugDraw branch of onDrawIMG
         * touches it.
         */
        private val deBugPaint by lazy { newDeBugPaint() }

        val CLIP_STROKE_COLOR: Int = Color.parseColor("#3684f7")
        val CLIP_STROKE_WIDTH = DensityUtil.dp2px(2f) //Clip裁剪矩形框的宽度
        val CLIP_STROKE_HALF_WIDTH = CLIP_STROKE_WIDTH / 2
        val CLIP_CORNER_STROKE_WIDTH = DensityUtil.dp2px(8f) //Clip裁剪矩形框四个角的宽度
        /**
         * drawClipRect moves its corner lines outward by this much, so each thick corner stroke
         * lies just outside the edge of the frame it marks.
         */
        val CLIP_CORNER_STROKE_HALF_WIDTH = CLIP_CORNER_STROKE_WIDTH / 2
        /**
         * Length of each arm of the L-shaped corner marks, measured from the outer corner along
         * the edge.
         */
        val CLIP_CORNER_LENGTH = DensityUtil.dp2px(32f) //Clip裁剪矩形框四个角的长度
    }

    /**
     * Receives progress for enhance and wipe-stroke jobs: onStart, then onProgress steps, then
     * onEnd with the success result and the current effect flags. A failed job calls onError
     * before its onEnd. All of these calls run on the main dispatcher.
     */
    @JvmField
    var bitmapProgressListener: IMGProgressListener? = null

    init {
        // A FrameLayout skips onDraw by default; the picture and its marks are drawn there.
        setWillNotDraw(false)
    }

    // 缩放
    private var mMaxScale = 0f
    /**
     * mDefScale is the fit-inside zoom set by onWindowChanged. mMaxScale, six times that value, is
     * the limit at which onScale stops.
     */
    private var mDefScale = 0f

    // 检测
    private val mGDetector by lazy { newMGDetector(context, MoveAdapter()) }
    /**
     * Built with this view as its listener, so pinch gestures arrive in onScale, onScaleBegin and
     * onScaleEnd.
     */
    private val mSGDetector by lazy { newMSGDetector(context, this) }
    /**
     * Given this view for both constructor arguments; the view implements both animator listener
     * interfaces defined below.
     */
    private val mHomingAnimator by lazy { IMGHomingAnimator(this, this) }
    /**
     * Rotation in degrees about mFrame's centre, applied by onDrawIMG at draw time. Apart from
     * reset, only toApplyHoming changes it, during an animation.
     */
    protected var mCurRotate = 0f // 图片当前的旋转角度
    /**
     * End rotation read by getEndHoming. doRotate keeps it a multiple of 90, and toBackupClip and
     * cancelClip restore it from the clip backup.
     */
    private var mTargetRotate = 0f // 图片要旋转到的角度值，为90的整数倍
    private var mBackupClipRotate = 0f // 备份角度
    /**
     * Written at the start of every touch event, before the detectors run, so onScale and
     * onScaleBegin can ignore one-finger input.
     */
    private var mTouchPointerCount = 0 // 触点数量

    /**
     * Armed on ACTION_DOWN. It is cleared when onSteadyAnimate starts homing or when the doodle
     * handler consumes an event. While it is set, run() keeps retrying and doClip returns false.
     */
    @Volatile
    private var mIsNeedSteadyAnimate = false // 是否需要执行稳定动画(线程安全)

    /**
     * True between an onScaleBegin that saw two or more pointers and the following onScaleEnd.
     */
    @Volatile
    private var mIsScaling = false // 是否正在执行缩放操作(线程安全)

    /**
     * When true, onDrawIMG clips the canvas to the whole mFrame instead of mClipFrame.
     */
    @Volatile
    private var mIsClipping = false // 是否正在裁剪(线程安全)

    /**
     * Set when a mode change enters clip mode, so that getEndHoming refits the rotated frame to
     * the window. Cleared when the animation ends in clip mode or when a non-clip mode is set.
     */
    private var mIsClipResetting = false // 正在重置裁剪

    /**
     * Passed to IMGUtils.fitHoming outside clip mode. doRotate overrides it only for the length of
     * its own onHoming call, and setting a non-clip mode clears it.
     */
    @Volatile
    private var mIsFittingScale = false // 是否允许缩放到适应比例

    // 模式
    private var mPreIMGMode = IMGMode.NONE
    /**
     * mPreIMGMode keeps the mode from before the last change, which is the mode cancelClip
     * switches back to.
     */
    private var mCurIMGMode = IMGMode.NONE

    // 涂鸦
    private val mDoodlePaint by lazy { newDoodlePaint() } // 涂鸦画笔
    /**
     * The stroke being drawn, in raw touch coordinates without the scroll offset; onAddPath
     * converts it to bitmap pixels when the stroke ends.
     */
    private val mDoodlePath by lazy { newDoodlePath() } // 正在绘制中的涂鸦路径
    /**
     * Finished strokes, stored in bitmap pixel coordinates. onDrawDoodles maps them back through
     * the current frame, so they follow every later zoom, pan and rotation. undoDoodle drops the
     * newest one.
     */
    protected val mDoodles = LinkedList<IMGPath>() // 已完成的涂鸦路径

    // bitmap缓存
    private var mBitmapJob: Job? = null
    /**
     * Holds the source bitmap and any effect results under the keys above. setIMGBitmap empties it
     * before storing a new source, and the effect coroutines write results into it on the main
     * dispatcher.
     */
    internal val mCachedBitmap = HashMap<String, Bitmap>()
    /**
     * Effect switches that invalidateBitmap reads to choose the shown bitmap; they are also
     * reported back in each onEnd callback.
     */
    @Volatile
    internal var mIsEnhance = false
    @Volatile
    internal var mIsWipeStroke = false

    // bitmap的宽高
    private var mCurBitmapWidth = -1
    /**
     * Both stay -1 until setIMGBitmap runs; the scale getter and onMeasure treat that value as no
     * picture.
     */
    private var mCurBitmapHeight = -1

    // bitmap
    protected var mCurBitmap: Bitmap? = null

    // 矩阵
    private val matrix = Matrix()

    // 视图坐标
    private val mWindow = RectF() // 视图窗口

    // 边框坐标
    protected val mFrame = RectF() // 图片边框
    /**
     * Lives in the same view content coordinates as mFrame: onWindowChanged starts it equal to
     * mFrame, and updateCurScale scales both with one matrix.
     */
    protected val mClipFrame = RectF() // 裁剪边框,相对于mFrame坐标系
    /**
     * mClipFrame shrunk by the corner stroke width on every side. In clip mode the bitmap is drawn
     * into it, which leaves a band for the corner marks. For example, a 1000 × 800 clip frame with
     * a 24 px corner stroke gives a 952 × 752 draw frame.
     */
    private val mClipDrawFrame = RectF() // 裁剪边框，用于绘图

    /**
     * Saved by the imgMode setter in bitmap pixels, relative to the frame's top-left, so
     * toBackupClip and cancelClip can map it back at whatever zoom is current then.
     */
    private var mBackupClipFrame = RectF() // Clip裁剪备份矩形数据
    private val mClipRectPath by lazy { newClipRectPath() }
    private val mClipRectPaint by lazy { newClipRectPaint() }

    /**
     * Four crop corners in view content coordinates. When setCropPoints builds them from
     * mClipFrame, they are ordered top-left, top-right, bottom-right, bottom-left.
     */
    private var mCropPoints: Array<Point>? = null // 智能裁剪的四个点
    private val mClipAnyPaint by lazy { newClipAnyPaint() } // 自由裁剪画笔

    /**
     * True while the homing animation runs. Touch events and doRotate are ignored during that
     * time, and setIMGBitmap cancels the animation.
     */
    private val isHoming: Boolean
        get() = mHomingAnimator.isRunning

    /**
     * Each animation frame hands the animator's current IMGHoming to toApplyHoming, which sets
     * scale, rotation and scroll from it.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedFraction
        val homing = animation.animatedValue as IMGHoming
        toApplyHoming(homing)
    }

    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    /**
     * Ends the clip-reset phase, so later homing in clip mode keeps the frame where it is instead
     * of refitting it.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (isClipMode) {
            mIsClipResetting = false
        }
        PPLog.i(TAG, "onAnimationEnd $matrix")
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    // ========================================== 缩放区域(start) ==========================================

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Acts only with two or more pointers. A step that would reach mMaxScale is dropped: at
        // scale 3.0 with a limit of 3.6, a factor of 1.25 gives 3.75 and is ignored. The focus
        // point is shifted by the scroll offset into content coordinates, where mFrame lives.
        // Returning true tells the detector the step was handled, so the next factor is measured
        // from this point.
        if (mTouchPointerCount > 1) {
            val scaleFactor = detector.scaleFactor
            if (scale * scaleFactor >= mMaxScale) {
                return true
            }
            val centerX = scrollX + detector.focusX
            val centerY = scrollY + detector.focusY
            updateCurScale(scaleFactor, centerX, centerY)
            invalidate()
            return true
        }
        return false
    }

    /**
     * Changes the zoom by scaling mFrame, mClipFrame and mClipDrawFrame about one point, since the
     * scale getter reads the zoom back from mFrame's width. With a 1000 px wide bitmap, a 500 px
     * frame means scale 0.5; a factor of 2 makes the frame 1000 px wide and the scale 1.0. A
     * factor of exactly 1 leaves all three rectangles untouched.
     */
    private fun updateCurScale(scale: Float, centerX: Float, centerY: Float) {
        if (scale != 1f) {
            matrix.setScale(scale, scale, centerX, centerY)
            matrix.mapRect(mFrame)
            matrix.mapRect(mClipFrame)
            matrix.mapRect(mClipDrawFrame)
        }
    }

    /**
     * Returning false with a single pointer stops the detector from beginning a scale gesture.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        if (mTouchPointerCount > 1) {
            mIsScaling = true
            return true
        }
        return false
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        mIsScaling = false
    }

    // ========================================== 缩放区域(end) ==========================================

    // ========================================== 稳定区域(start) ==========================================

    override fun run() {
        // Posted after a touch ends. If homing cannot start yet because an animation is running,
        // it reposts itself every 500 ms for as long as the steady flag stays set. A new
        // ACTION_DOWN removes the pending post.
        if (mIsNeedSteadyAnimate && !onSteadyAnimate()) {
            postDelayed(this, 500)
        }
    }

    /**
     * Starts homing only when no animation is running. It clears the flag first so that run()
     * stops retrying, and returns whether it started.
     */
    private fun onSteadyAnimate(): Boolean {
        if (!isHoming) {
            mIsNeedSteadyAnimate = false
            onHoming()
            return true
        }
        return false
    }

    /**
     * 应用稳定的值
     */
    private fun toApplyHoming(homing: IMGHoming) {
        // If any component is infinite or NaN, the whole frame is skipped with an error log and
        // the view keeps its previous state. Otherwise the scale is applied as a ratio to the
        // current one, about mFrame's centre: a current scale of 0.5 and a target of 0.8 give a
        // factor of 1.6. Scroll is rounded to whole pixels.
        val scale = homing.scale
        val rotate = homing.rotate
        val x = homing.x
        val y = homing.y
        if (scale.isInfinite() || scale.isNaN() || rotate.isInfinite() || rotate.isNaN() || x.isInfinite() || x.isNaN() || y.isInfinite() || y.isNaN()) {
            PPLog.e(TAG, "toApplyHoming() ERROR！$homing")
        } else {
            // 应用缩放
            updateCurScale(scale / this.scale, mFrame.centerX(), mFrame.centerY())
            // 应用旋转值
            mCurRotate = rotate
            // 应用移动值
            onScrollTo(x.roundToInt(), y.roundToInt())
            invalidate()
        }
    }

    /**
     * Loads the start and end values into the animator before starting it; onHoming cancels any
     * running animation first.
     */
    private fun startHoming(sHoming: IMGHoming, eHoming: IMGHoming) {
        mHomingAnimator.setHomingValues(sHoming, eHoming)
        mHomingAnimator.start()
    }

    private fun stopHoming() {
        mHomingAnimator.cancel()
    }

    /**
     * Snapshot of the present state: the given scroll, the current scale and the current rotation.
     */
    private fun getStartHoming(scrollX: Float, scrollY: Float): IMGHoming {
        return IMGHoming(scrollX, scrollY, scale, mCurRotate)
    }

    /**
     * Begins from the given scroll and the current scale, with the target rotation. Outside clip
     * mode it computes mFrame's bounding box after rotating to mTargetRotate about its centre (for
     * example, 1000 × 500 becomes 500 × 1000 at 90°). It then merges in the correction
     * IMGUtils.fitHoming finds between that box and the window, shifted by the scroll into content
     * coordinates. In clip mode that correction applies only during a clip reset, always with
     * fitting scale on; otherwise only the rotation changes.
     */
    private fun getEndHoming(scrollX: Float, scrollY: Float): IMGHoming {
        val endHoming = IMGHoming(scrollX, scrollY, scale, mTargetRotate)
        if (!isClipMode) {
            // 获取旋转后的frame
            val frame = RectF()
            matrix.setRotate(mTargetRotate, mFrame.centerX(), mFrame.centerY())
            matrix.mapRect(frame, mFrame)
            // 获取适应后的frame
            val window = RectF(mWindow)
            window.offset(scrollX, scrollY)
            val fitHoming = IMGUtils.fitHoming(window, frame, mIsFittingScale)
            endHoming.rConcat(fitHoming)
        } else {
            val window = RectF(mWindow)
            window.offset(scrollX, scrollY)
            if (mIsClipResetting) {
                val frame = RectF()
                matrix.setRotate(mTargetRotate, mFrame.centerX(), mFrame.centerY())
                matrix.mapRect(frame, mFrame)
                val fitHoming = IMGUtils.fitHoming(window, frame, true)
                endHoming.rConcat(fitHoming)
            }
        }
        return endHoming
    }

    /**
     * Default arguments are evaluated at call time, so the end state reflects mTargetRotate and
     * mIsFittingScale as they are at that moment.
     */
    private fun onHoming(start: IMGHoming = getStartHoming(scrollX.toFloat(), scrollY.toFloat()), end: IMGHoming = getEndHoming(scrollX.toFloat(), scrollY.toFloat())) {
        invalidate()
        stopHoming()
        startHoming(start, end)
    }

    // ========================================== 稳定区域(end) ==========================================

    /**
     * 获取当前图片的缩放比例
     */
    protected val scale: Float
        get() {
            // Zoom derived from how wide the frame is drawn compared with the bitmap: a 4000 px
            // bitmap in a 1000 px frame gives 0.25. Before setIMGBitmap, or with an empty frame,
            // it logs a warning and returns 1. The bitmap-to-view conversions below multiply or
            // divide by this value.
            return if (mCurBitmapWidth == -1 || mFrame.isEmpty) {
                PPLog.w(TAG, "getScale() 尚未调用setIMGBitmap()初始化！")
                1f
            } else {
                mFrame.width() / mCurBitmapWidth
            }
        }

    // ========================================== 裁剪(start) ==========================================

    /** The picture's current rotation in degrees. */
    val imgRotate: Float
        get() = mCurRotate

    val isClipManualMode: Boolean
        get() = imgMode === IMGMode.CLIP_MANUAL

    val isClipAnyMode: Boolean
        get() = imgMode === IMGMode.CLIP_ANY

    val isClipRectMode: Boolean
        get() = imgMode === IMGMode.CLIP

    /**
     * All three clip modes count here. This value decides the homing end state, which rectangle
     * the bitmap is drawn into, and the 500 ms delay before homing after a touch.
     */
    val isClipMode: Boolean
        get() {
            return when (imgMode) {
                IMGMode.CLIP,
                IMGMode.CLIP_ANY,
                IMGMode.CLIP_MANUAL -> true
                else -> false
            }
        }

    val isDoodleMode: Boolean
        get() = imgMode === IMGMode.DOODLE

    /**
     * 设置图片的模式
     *
     * @param mode 可取值请参考[IMGMode].
     */
    var imgMode: IMGMode
        @JvmName("getIMGMode") get() = mCurIMGMode
        /**
         * Setting the mode it already has does nothing. Otherwise the old mode is kept for
         * cancelClip, and the new one is stored before any bookkeeping runs.
         */
        @JvmName("setIMGMode") set(mode) {
            if (mCurIMGMode === mode) return
            mPreIMGMode = mCurIMGMode
            mCurIMGMode = mode
            // 更新裁剪矩形
            val prevClipMode = isClipMode
            if (prevClipMode) {
                // 保存当前裁剪的矩阵
                mBackupClipRotate = mCurRotate
                mBackupClipFrame.set(mClipFrame)
                // Converts the clip frame into bitmap pixels: shift by the frame's top-left, then
                // divide by the scale. With the frame's left at 100 and a scale of 0.5, a clip
                // left of 150 is stored as 100.
                val diffScale = 1 / scale
                matrix.setTranslate(-mFrame.left, -mFrame.top)
                matrix.postScale(diffScale, diffScale)
                matrix.mapRect(mBackupClipFrame)
                mIsClipResetting = true
            } else {
                // Any non-clip mode clears both the reset flag and the fitting flag.
                mIsClipResetting = false
                mIsFittingScale = false
            }
            // Entering free crop detects corners on the shown bitmap with SmartCropper.scan.
            // setCropPoints maps them into view coordinates, or falls back to the clip frame's
            // corners when the result is not four points.
            if (isClipAnyMode) {
                mCurBitmap?.let {
                    // 智能裁剪区域
                    val smartPointFs = SmartCropper.scan(it)
                    setCropPoints(smartPointFs)
                } ?: PPLog.e(TAG, "请首先调用setIMGBitmap()初始化图片！")
            }
            // Homing starts only while the view is visible.
            if (visibility == VISIBLE) {
                onHoming()
            }
        }

    fun doRotateCW(isFittingScale: Boolean = true) {
        doRotate(90, isFittingScale = isFittingScale)
    }

    fun doRotateCCW(isFittingScale: Boolean = true) {
        doRotate(-90, isFittingScale)
    }

    /**
     * 旋转
     *
     * @param rotateAngle    旋转角度
     * @param isFittingScale 是否优先适应缩放
     */
    @JvmOverloads
    fun doRotate(rotateAngle: Int = 90, isFittingScale: Boolean = true) {
        // Ignored while an animation runs, so rotation requests do not pile up mid-animation.
        if (isHoming) {
            return
        }
        val curRotateAngle = mCurRotate + rotateAngle
        // The target is rounded to the nearest multiple of 90 degrees: from 0, an angle of 100
        // gives 100/90 ≈ 1.11, which rounds to 1, so the target is 90.
        mTargetRotate = (curRotateAngle / 90f).roundToInt() * 90f
        val prevFitFrameScale = mIsFittingScale
        // The fitting flag is swapped in only around onHoming, which reads it at once in
        // getEndHoming. Restoring it afterwards therefore does not alter the end state already
        // handed to the animator.
        mIsFittingScale = isFittingScale
        onHoming()
        mIsFittingScale = prevFitFrameScale
    }

    /**
     * 恢复上一步的裁剪矩形和旋转角度
     */
    fun toBackupClip() {
        // Reverse of the save in the imgMode setter: scale the backup by the current zoom, then
        // move it to the frame's top-left. With a scale of 0.5 and a frame left of 100, a stored
        // 100 becomes 150. Only the target rotation is set here; it takes effect at the next
        // homing.
        matrix.setScale(scale, scale)
        matrix.postTranslate(mFrame.left, mFrame.top)
        matrix.mapRect(mClipFrame, mBackupClipFrame)
        mTargetRotate = mBackupClipRotate
    }

    fun resetClip() {

    }

    /**
     * 取消裁剪
     */
    fun cancelClip() {
        // Restores the backup the same way toBackupClip does, then returns to the previous mode,
        // whose setter starts homing if the view is visible.
        matrix.setScale(scale, scale)
        matrix.postTranslate(mFrame.left, mFrame.top)
        matrix.mapRect(mClipFrame, mBackupClipFrame)
        mTargetRotate = mBackupClipRotate
        imgMode = mPreIMGMode
    }

    /**
     * 执行裁剪，有正在执行的稳定动画时返回false
     */
    fun doClip(): Boolean {
        // Returns false from an ACTION_DOWN until homing has started.
        if (mIsNeedSteadyAnimate) {
            PPLog.d(TAG, "当前有正在执行的稳定动画，请稍后再试！")
            return false
        }
        return true
    }

    /**
     * 设置智能裁剪的区域
     */
    fun setCropPoints(cropPoints: Array<Point>?) {
        // Without exactly four points, the crop corners default to the rounded corners of
        // mClipFrame, starting at the top-left and going clockwise.
        if (cropPoints == null || cropPoints.size != 4) {
            // 裁剪边框的四个点
            mCropPoints = Array(4) { i ->
                when (i) {
                    0 -> Point(mClipFrame.left.roundToInt(), mClipFrame.top.roundToInt())
                    1 -> Point(mClipFrame.right.roundToInt(), mClipFrame.top.roundToInt())
                    2 -> Point(mClipFrame.right.roundToInt(), mClipFrame.bottom.roundToInt())
                    else -> Point(mClipFrame.left.roundToInt(), mClipFrame.bottom.roundToInt())
                }
            }
        } else {
            // The given points are treated as bitmap pixels and mapped into view coordinates:
            // scale first, then offset by the frame's top-left. Bitmap point (200, 400) at scale
            // 0.5, with the frame at (100, 50), becomes (200, 250).
            val floats = PPMatrixUtils.pointArray2FloatArray(cropPoints)
            matrix.setScale(scale, scale)
            matrix.postTranslate(mFrame.left, mFrame.top)
            matrix.mapPoints(floats)
            mCropPoints = PPMatrixUtils.floatArray2PointArray(floats)
        }
        invalidate()
    }

    fun crop(): Bitmap? {
        // Reverses the mapping in setCropPoints so the corners are in bitmap pixels again; returns
        // null when no corners are set.
        val points = mCropPoints ?: return null
        val diffScale = 1 / scale
        matrix.setTranslate(-mFrame.left, -mFrame.top)
        matrix.postScale(diffScale, diffScale)
        val floats = PPMatrixUtils.pointArray2FloatArray(points)
        matrix.mapPoints(floats)
        return crop(PPMatrixUtils.floatArray2PointArray(floats))
    }

    /**
     * 根据边界点裁剪
     */
    fun crop(points: Array<Point>?): Bitmap? {
        // Needs exactly four points. It crops the currently shown bitmap, which may already carry
        // effects, then passes the result to getThumbBitmap with the current rotation.
        if (points != null && points.size == 4) {
            mCurBitmap?.let {
                return ImageUtils.getThumbBitmap(SmartCropper.crop(it, points), mCurRotate)
            }
        }
        return null
    }

    /**
     * Called by setIMGBitmap before the new source is stored. The mode goes back through the
     * imgMode setter, so the setter's bookkeeping runs if the mode was not already NONE.
     */
    private fun reset() {
        mCurBitmapWidth = -1
        mCurBitmapHeight = -1
        scrollTo(0, 0)
        imgMode = IMGMode.NONE
        mTargetRotate = 0f
        mCurRotate = 0f
        matrix.reset()
        mDoodles.clear()
    }

    // ========================================== 裁剪(end) ==========================================

    // ========================================== 图片处理(start) ==========================================

    /**
     * 更新增强效果
     *
     * @param isEnhance 是否启用
     */
    fun updateEnhance(isEnhance: Boolean) {
        // Each switch stores its flag and lets invalidateBitmap pick or produce the matching
        // bitmap.
        mIsEnhance = isEnhance
        invalidateBitmap()
    }

    /**
     * 更新擦除笔画效果
     *
     * @param isWipeStroke 是否启用
     */
    fun updateWipeStroke(isWipeStroke: Boolean) {
        mIsWipeStroke = isWipeStroke
        invalidateBitmap()
    }

    private fun invalidateBitmap() {
        // Both effects on: show the combined result if it is cached. Otherwise apply the missing
        // effect to whichever single-effect result is cached, checking the enhanced one first. If
        // neither is cached, no job starts and the shown bitmap stays as it was.
        if (mIsEnhance && mIsWipeStroke) {
            // 同时都需要增强和擦除笔画效果
            val bitmap = mCachedBitmap[CACHED_KEY_ENHANCE_WIPE_STROKE]
            if (bitmap != null) {
                changeCurBitmap(bitmap)
            } else {
                // 先判断是否已经增强了
                var bitmap1 = mCachedBitmap[CACHED_KEY_ENHANCE]
                if (bitmap1 != null) {
                    startWipeStroke(bitmap1)
                } else {
                    // 再判断是否已经擦除了笔画
                    bitmap1 = mCachedBitmap[CACHED_KEY_WIPE_STROKE]
                    if (bitmap1 != null) {
                        startEnhance(bitmap1)
                    }
                }
            }
        } else if (mIsEnhance) {
            val enhance = mCachedBitmap[CACHED_KEY_ENHANCE]
            if (enhance != null) {
                changeCurBitmap(enhance)
            } else {
                // A missing single-effect result is built from the source bitmap, which throws if
                // setIMGBitmap has not run.
                startEnhance(getIMGSrcBitmap())
            }
        } else if (mIsWipeStroke) {
            val wipeStroke = mCachedBitmap[CACHED_KEY_WIPE_STROKE]
            if (wipeStroke != null) {
                changeCurBitmap(wipeStroke)
            } else {
                startWipeStroke(getIMGSrcBitmap())
            }
        } else {
            // No effects: go back to the cached source.
            val src = getIMGSrcBitmap()
            changeCurBitmap(src)
        }
        // Redraws at once; a started job redraws again when its result arrives.
        invalidate()
    }

    /**
     * 应用增强效果
     */
    private fun startEnhance(bitmap: Bitmap) {
        // 停止当前正在执行的图片处理任务
        mBitmapJob?.cancel(CancellationException("新的“增强”任务需要执行！"))
        // Runs on the main dispatcher, after the previous job has been cancelled. Progress from
        // the helper's callback is forwarded through separate launches on the main dispatcher.
        mBitmapJob = PPThreadPlugins.myScope.launch(Dispatchers.Main) {
            val max = 100
            bitmapProgressListener?.onStart(max)
            PPImageHelper.reqEnhanceBitmapFlow(bitmap, back = {
                PPThreadPlugins.myScope.launch(Dispatchers.Main) {
                    bitmapProgressListener?.onProgress(it, max)
                }
            }).catch {
                // Cancellation is not reported, so a job replaced by a newer request ends without
                // calling onEnd. Any other error gives onError, then a failed onEnd.
                if (it !is CancellationException) {
                    bitmapProgressListener?.onError(it)
                    bitmapProgressListener?.onEnd(false, mIsEnhance, mIsWipeStroke)
                }
            }.collect {
                // Each emitted bitmap is cached, shown and redrawn, then reported as a successful
                // end.
                bitmapProgressListener?.onProgress(max, max)
                // The key follows the bitmap that was enhanced: enhancing the cached wipe-stroke
                // bitmap yields the combined image.
                val key = if (bitmap === mCachedBitmap[CACHED_KEY_WIPE_STROKE]) {
                    CACHED_KEY_ENHANCE_WIPE_STROKE
                } else {
                    CACHED_KEY_ENHANCE
                }
                mCachedBitmap[key] = it
                changeCurBitmap(it)
                invalidate()
                bitmapProgressListener?.onEnd(true, mIsEnhance, mIsWipeStroke)
            }
        }
    }

    /**
     * 更新擦除笔画效果
     */
    private fun startWipeStroke(bitmap: Bitmap) {
        // 停止当前正在执行的图片处理任务
        mBitmapJob?.cancel(CancellationException("新的“擦除笔迹”任务需要执行！"))
        // 开启协程
        mBitmapJob = PPThreadPlugins.myScope.launch(Dispatchers.Main) {
            val max = 100
            bitmapProgressListener?.onStart(max)
            PPImageHelper.reqWipeStrokeBitmapFlow(bitmap, back = {
                PPThreadPlugins.myScope.launch(Dispatchers.Main) {
                    bitmapProgressListener?.onProgress(it, max)
                }
            }).catch {
                if (it !is CancellationException) {
                    bitmapProgressListener?.onError(it)
                    bitmapProgressListener?.onEnd(false, mIsEnhance, mIsWipeStroke)
                }
            }.collect {
                bitmapProgressListener?.onProgress(max, max)
                // The cache key depends on the identity of the input: wiping the cached enhanced
                // bitmap yields the combined image, while wiping the source yields the wipe-only
                // image.
                val key = if (bitmap === mCachedBitmap[CACHED_KEY_ENHANCE]) {
                    CACHED_KEY_ENHANCE_WIPE_STROKE
                } else {
                    CACHED_KEY_WIPE_STROKE
                }
                mCachedBitmap[key] = it
                changeCurBitmap(it)
                invalidate()
                bitmapProgressListener?.onEnd(true, mIsEnhance, mIsWipeStroke)
            }
        }
    }

    // ========================================== 图片处理(end) ==========================================

    private fun clearCachedBitmap() {
        // Only drops the map entries; the bitmaps themselves are left as they are.
        mCachedBitmap.clear()
    }

    private fun getIMGSrcBitmap(): Bitmap {
        val bitmap = mCachedBitmap[CACHED_KEY_SRC]
        // Throws IllegalArgumentException until setIMGBitmap has stored a source.
        bitmap ?: throw IllegalArgumentException("请先调用 setIMGBitmap() 设置原图！")
        return bitmap
    }

    /**
     * 设置原始图像
     */
    fun setIMGBitmap(bitmap: Bitmap): Boolean {
        // Any running animation is cancelled first. A recycled bitmap is refused with false, which
        // leaves the earlier picture and cache in place.
        if (isHoming) {
            stopHoming() // 销毁当前动画
        }
        if (bitmap.isRecycled) {
            return false
        }
        clearCachedBitmap() // 清除之前的数据
        reset() // 重置所有信息，进行初始化
        // 缓存原始Bitmap
        mCachedBitmap[CACHED_KEY_SRC] = bitmap
        val width = bitmap.width
        val height = bitmap.height
        // reset has just set both sizes to -1, so this branch runs for any bitmap and a new layout
        // is always requested.
        if (mCurBitmapWidth != width || mCurBitmapHeight != height) {
            mCurBitmapWidth = width
            mCurBitmapHeight = height
            requestLayout()
        }
        changeCurBitmap(bitmap)
        // Fits the frame now if the view already has a size. Before the first layout the width is
        // 0, so onWindowChanged returns early and onLayout does the fitting later.
        onWindowChanged(this.width.toFloat(), this.height.toFloat())
        invalidate()
        return true
    }

    /**
     * 更改当前bitmap
     */
    private fun changeCurBitmap(bitmap: Bitmap) {
        // A recycled bitmap is skipped, and the previous one stays shown.
        if (bitmap.isRecycled) {
            return
        }
        mCurBitmap = bitmap
    }

    /**
     * 根据当前图片的参数获取一个原图尺寸的bitmap，[onDrawIMG]执行什么操作，该bitmap即是什么效果
     *
     * @return 原图尺寸的bitmap
     */
    fun saveBitmap(): Bitmap {
        // The output size is the clip frame's bounding box after rotation, scaled back to bitmap
        // pixels about its top-left. A 500 × 250 clip frame rotated 90° at scale 0.5 becomes 250 ×
        // 500, then 500 × 1000. A clip frame that rounds to zero width or height makes
        // Bitmap.createBitmap throw.
        val scale = 1.0f / scale
        val clipRect = RectF(mClipFrame)
        val mMatrix = Matrix()
        mMatrix.setRotate(mCurRotate, clipRect.centerX(), clipRect.centerY())
        mMatrix.mapRect(clipRect)
        mMatrix.setScale(scale, scale, clipRect.left, clipRect.top)
        mMatrix.mapRect(clipRect)
        val rectW = clipRect.width().roundToInt()
        val rectH = clipRect.height().roundToInt()
        val bitmap = Bitmap.createBitmap(rectW, rectH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The canvas moves that box's top-left to the origin and enlarges by 1/scale about it.
        // onDrawIMG then draws in view content coordinates, and its clipped area lands in the new
        // bitmap at source resolution.
        canvas.translate(-clipRect.left, -clipRect.top)
        canvas.scale(scale, scale, clipRect.left, clipRect.top)
        PPLog.d(TAG, "saveBitmap() $clipRect")
        onDrawIMG(canvas)
        return bitmap
    }

    /**
     * 设置涂鸦画笔颜色
     */
    fun setDoodleColor(color: Int) {
        // Stored on the in-progress path; onDrawDoodles copies it to the paint while that stroke
        // is drawn.
        mDoodlePath.color = color
    }

    fun isDoodleEmpty(): Boolean {
        return mDoodles.isEmpty()
    }

    /**
     * 撤销涂鸦
     */
    fun undoDoodle() {
        // Does nothing when there are no strokes.
        if (!mDoodles.isEmpty()) {
            mDoodles.removeLast()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Wraps to the bitmap only when both dimensions are AT_MOST and a picture is set. Each
        // side is the bitmap size capped by the available size, plus padding. A 4000 × 3000 bitmap
        // with 1080 × 1920 available measures 1080 × 1920 before padding.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST
                && mCurBitmapWidth > 0 && mCurBitmapHeight > 0 // 图片信息有效
        ) {
            val maxW = MeasureSpec.getSize(widthMeasureSpec)
            val maxH = MeasureSpec.getSize(heightMeasureSpec)
            setMeasuredDimension(
                    min(mCurBitmapWidth, maxW) + paddingLeft + paddingRight,
                    min(mCurBitmapHeight, maxH) + paddingTop + paddingBottom
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The frame is refitted only when the view's bounds have changed.
        if (changed) {
            onWindowChanged(width.toFloat(), height.toFloat())
        }
    }

    /**
     * 视图大小发生变化
     */
    private fun onWindowChanged(width: Float, height: Float) {
        // A zero or negative size, as before the first layout, leaves everything untouched.
        if (width <= 0 || height <= 0) {
            return
        }
        // Kotlin's indexed-set form of RectF.set(left, top, right, bottom).
        mWindow[0f, 0f, width] = height
        mCurBitmap?.let {
            val imageWidth = it.width
            val imageHeight = it.height
            // The frame restarts at the bitmap's own size, so any earlier zoom is discarded.
            mFrame[0f, 0f, imageWidth.toFloat()] = imageHeight.toFloat()
            // 計算縮放大小
            val scaleW = mWindow.width() / mFrame.width()
            val scaleH = mWindow.height() / mFrame.height()
            // The smaller ratio fits the whole bitmap inside the window. A 2000 × 1000 bitmap in a
            // 1000 × 1000 window gives ratios of 0.5 and 1.0, so mDefScale is 0.5 and mMaxScale is
            // 3.0.
            mDefScale = min(scaleW, scaleH)
            mMaxScale = mDefScale * 6
            PPLog.i(TAG, "[图片编辑区初始化] 宽度缩放比：" + scaleW + "；高度缩放比：" + scaleH + "，mDefScale：" + mDefScale + "；mMaxScale：" + mMaxScale)
            PPLog.i(TAG, "init $matrix")
            matrix.reset()
            // 计算初始化图片应该显示的位置
            matrix.setScale(mDefScale, mDefScale, mFrame.centerX(), mFrame.centerY())
            PPLog.i(TAG, "scale $matrix")
            matrix.postTranslate(mWindow.centerX() - mFrame.centerX(), mWindow.centerY() - mFrame.centerY())
            PPLog.i(TAG, "translate $matrix")
            matrix.mapRect(mFrame)
            // 初始化裁剪区域
            mClipFrame.set(mFrame)
            mClipDrawFrame.set(mClipFrame)
            mClipDrawFrame.inset(CLIP_CORNER_STROKE_WIDTH.toFloat(), CLIP_CORNER_STROKE_WIDTH.toFloat())
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return onIMGTouchEvent(event)
    }

    private fun onIMGTouchEvent(event: MotionEvent): Boolean {
        // Returning false while homing also refuses ACTION_DOWN, so the platform sends no further
        // events of that gesture to this view.
        if (isHoming) {
            return false
        }
        PPLog.i(TAG, "onIMGTouchEvent() " + (event.x + scrollX) + "，" + (event.y + scrollY) + "，mClipDrawFrame = " + mClipDrawFrame)
        val isClipMode = isClipMode
        val isDoodleMode = isDoodleMode
        // Stored before the detectors run, because onScale and onScaleBegin read it.
        mTouchPointerCount = event.pointerCount
        // 缩放
        var isDone = mSGDetector.onTouchEvent(event)
        // 移动区域和执行涂鸦时，多点触控后的移动事件都直接交由手势检测处理（相当于单点）
        if (mTouchPointerCount > 1) {
            // With several pointers in doodle mode, the stroke in progress is committed first;
            // then the fingers pan as they do in other modes.
            if (isDoodleMode) {
                onDoodleDone(event)
            }
            isDone = mGDetector.onTouchEvent(event) or isDone
        } else {
            // In doodle mode one finger draws instead of panning. In other modes it pans through
            // the gesture detector.
            isDone = if (isDoodleMode) {
                onIMGDoodleTouchEvent(event) or isDone
            } else {
                mGDetector.onTouchEvent(event) or isDone
            }
        }
        // Runs after the handlers above. In doodle mode, the doodle handler has just cleared the
        // flag for a consumed ACTION_DOWN, and this branch sets it again. For ACTION_UP the
        // handler's result stands, so a committed stroke posts no homing while an empty one does.
        // Clip modes wait 500 ms before homing; other modes post at once.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mIsNeedSteadyAnimate = true
                removeCallbacks(this)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> if (mIsNeedSteadyAnimate) {
                postDelayed(this, if (isClipMode) 500.toLong() else 0)
            }
        }
        return isDone
    }

    // ========================================== 手势区域(start) ==========================================

    /**
     * 涂鸦触摸事件
     *
     * @param event 手势事件
     * @return 是否消费事件
     */
    private fun onIMGDoodleTouchEvent(event: MotionEvent): Boolean {
        // Every handled event clears the steady flag and every unhandled one sets it;
        // onIMGTouchEvent then reads the flag on ACTION_UP.
        var isDone = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> isDone = onDoodleDown(event)
            MotionEvent.ACTION_MOVE -> isDone = onDoodleMove(event)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> isDone = onDoodleDone(event)
        }
        mIsNeedSteadyAnimate = !isDone
        if (isDone) {
            invalidate()
        }
        return isDone
    }

    /**
     * 开始绘制涂鸦路径
     *
     * @param event 手势事件
     * @return 是否消费事件
     */
    private fun onDoodleDown(event: MotionEvent): Boolean {
        // Starts the path at the raw touch point, tagged with the id of pointer index 0.
        mDoodlePath.reset(event.x, event.y, event.getPointerId(0))
        return true
    }

    /**
     * 正在绘制涂鸦路径
     *
     * @param event 手势事件
     * @return 是否消费事件
     */
    private fun onDoodleMove(event: MotionEvent): Boolean {
        var isDone = false
        // Extends the path only when IMGPath.isIdentity accepts the id of pointer index 0.
        if (mDoodlePath.isIdentity(event.getPointerId(0))) {
            mDoodlePath.lineTo(event.x, event.y)
            isDone = true
        }
        return isDone
    }

    /**
     * 绘制完毕涂鸦路径
     *
     * @param event 手势事件
     * @return 是否消费事件
     */
    private fun onDoodleDone(event: MotionEvent): Boolean {
        var isDone = false
        // An empty path is neither stored nor counted as handled.
        if (mDoodlePath.isIdentity(event.getPointerId(0))) {
            if (mDoodlePath.isNotEmpty) {
                // Committed with the current scroll, so that onAddPath can move it into content
                // coordinates.
                onAddPath(mDoodlePath.toPath(), scrollX.toFloat(), scrollY.toFloat())
                mDoodlePath.reset()
                isDone = true
            }
        }
        return isDone
    }

    /**
     * 添加路径
     *
     * @param path  添加的图像路径
     * @param scrollX 移动X的距离
     * @param scrollY 移动Y的距离
     */
    private fun onAddPath(path: IMGPath, scrollX: Float, scrollY: Float) {
        // This local holds the reciprocal of the zoom and shadows the scale property. The chain
        // adds the scroll (touch to content coordinates), undoes the rotation about the frame
        // centre, makes the frame's top-left the origin, then divides by the zoom. Touch (300,
        // 200) with no scroll or rotation, a frame at (100, 50) and a scale of 0.5 gives bitmap
        // point (400, 300).
        val scale = 1.0f / scale // 将图片恢复大小
        matrix.setTranslate(scrollX, scrollY)
        matrix.postRotate(-mCurRotate, mFrame.centerX(), mFrame.centerY())
        matrix.postTranslate(-mFrame.left, -mFrame.top)
        matrix.postScale(scale, scale)
        path.transform(matrix)
        val mode = path.mode
        // Only paths whose mode is DOODLE are kept.
        if (mode === IMGMode.DOODLE) {
            mDoodles.add(path)
        }
    }

    // ========================================== 手势区域(end) ==========================================

    // ========================================== 绘图区域(start) ==========================================

    override fun onDraw(canvas: Canvas) {
        onDrawIMG(canvas)
    }

    /**
     * 绘图
     *
     * @param canvas 画布
     */
    private fun onDrawIMG(canvas: Canvas) {
        // The platform has already offset the canvas by the scroll, so drawing in content
        // coordinates shows the pan. Everything drawn here, including doodles and clip marks, is
        // rotated about the frame centre. It is clipped to the clip frame, or to the whole frame
        // when mIsClipping is set.
        canvas.save()
        canvas.rotate(mCurRotate, mFrame.centerX(), mFrame.centerY())
        val clipFrame = if (mIsClipping) mFrame else mClipFrame
        canvas.clipRect(clipFrame)
        val bitmap = mCurBitmap
        if (bitmap != null && !bitmap.isRecycled) {
            // In clip modes the bitmap fills the inset draw frame rather than the full frame.
            canvas.drawBitmap(bitmap, null, if (isClipMode) mClipDrawFrame else mFrame, null)
        }
        onDrawDoodles(canvas)
        onDrawClip(canvas)
        if (debugDraw) {
            deBugPaint.strokeWidth = 6f
            deBugPaint.color = Color.RED
            canvas.drawRect(mFrame, deBugPaint)
            deBugPaint.color = Color.YELLOW
            canvas.drawRect(mClipFrame, deBugPaint)
        }
        canvas.restore()
    }

    /**
     * 绘制涂鸦
     *
     * @param canvas 画布
     */
    private fun onDrawDoodles(canvas: Canvas) {
        // Finished strokes are mapped from bitmap pixels by moving to the frame's top-left and
        // scaling by the zoom. The outer rotation then turns them together with the picture.
        if (!isDoodleEmpty()) {
            canvas.save()
            val scale = scale
            canvas.translate(mFrame.left, mFrame.top)
            canvas.scale(scale, scale)
            for (doodle in mDoodles) {
                doodle.onDrawDoodle(canvas, mDoodlePaint)
            }
            canvas.restore()
        }
        // The stroke in progress is still in raw touch coordinates, so the canvas rotation is
        // undone and the scroll added back, which keeps it under the finger. Its width grows with
        // the zoom: at scale 0.5 it is half of BASE_DOODLE_WIDTH.
        if (isDoodleMode && mDoodlePath.isNotEmpty) {
            mDoodlePaint.color = mDoodlePath.color
            mDoodlePaint.strokeWidth = IMGPath.BASE_DOODLE_WIDTH * scale
            canvas.save()
            canvas.rotate(-mCurRotate, mFrame.centerX(), mFrame.centerY())
            canvas.translate(scrollX.toFloat(), scrollY.toFloat())
            canvas.drawPath(mDoodlePath.getPath(), mDoodlePaint)
            canvas.restore()
        }
    }

    /**
     * 绘制裁剪
     *
     * @param canvas 画布
     */
    private fun onDrawClip(canvas: Canvas) {
        // Each clip mode draws its own overlay on top of the picture.
        when (imgMode) {
            IMGMode.CLIP -> drawClipRect(canvas, mClipDrawFrame)
            IMGMode.CLIP_ANY -> drawClipAny(canvas)
            IMGMode.CLIP_MANUAL -> drawClipManual(canvas)
            else -> {
            }
        }
    }

    /**
     * 绘制矩形的裁剪
     *
     * @param canvas 画布
     * @param frame  绘制的边框
     */
    private fun drawClipRect(canvas: Canvas, frame: RectF) {
        canvas.save()
        // 绘制矩形边框
        mClipRectPaint.color = CLIP_STROKE_COLOR
        mClipRectPaint.strokeWidth = CLIP_STROKE_WIDTH.toFloat()
        canvas.drawRect(frame, mClipRectPaint)
        // 绘制四个角区域
        val left = frame.left - CLIP_CORNER_STROKE_HALF_WIDTH
        val top = frame.top - CLIP_CORNER_STROKE_HALF_WIDTH
        val right = frame.right + CLIP_CORNER_STROKE_HALF_WIDTH
        val bottom = frame.bottom + CLIP_CORNER_STROKE_HALF_WIDTH
        val inLeft = left + CLIP_CORNER_LENGTH
        val inTop = top + CLIP_CORNER_LENGTH
        val inRight = right - CLIP_CORNER_LENGTH
        val inBottom = bottom - CLIP_CORNER_LENGTH
        // Each corner is drawn as two arms meeting at its outer point, in the order top-left,
        // top-right, bottom-right, bottom-left.
        mClipRectPath.reset()
        // 左上角
        mClipRectPath.moveTo(left, inTop)
        mClipRectPath.lineTo(left, top)
        mClipRectPath.lineTo(inLeft, top)
        // 右上角
        mClipRectPath.moveTo(inRight, top)
        mClipRectPath.lineTo(right, top)
        mClipRectPath.lineTo(right, inTop)
        // 右下角
        mClipRectPath.moveTo(right, inBottom)
        mClipRectPath.lineTo(right, bottom)
        mClipRectPath.lineTo(inRight, bottom)
        // 左下角
        mClipRectPath.moveTo(inLeft, bottom)
        mClipRectPath.lineTo(left, bottom)
        mClipRectPath.lineTo(left, inBottom)
        // The same paint is reused for the corners, switched to the thicker corner width after the
        // border is drawn.
        mClipRectPaint.strokeWidth = CLIP_CORNER_STROKE_WIDTH.toFloat()
        canvas.drawPath(mClipRectPath, mClipRectPaint)
        canvas.restore()
    }

    /**
     * 绘制自由裁剪样式
     *
     * @param canvas 画布
     */
    private fun drawClipAny(canvas: Canvas) {
        canvas.save()
        // Marks each crop corner with a circle whose radius equals the corner stroke width;
        // nothing is drawn before any corners are set.
        val frame = mCropPoints
        if (frame != null) {
            for (point in frame) {
                canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), CLIP_CORNER_STROKE_WIDTH.toFloat(), mClipAnyPaint)
            }
        }
        canvas.restore()
    }

    /**
     * 绘制手控裁剪样式
     *
     * @param canvas 画布
     */
    private fun drawClipManual(canvas: Canvas) {
        canvas.save()
        canvas.restore()
    }

    // ========================================== 绘图区域(end) ==========================================

    /**
     * 使用ScrollTo移动视图，并判断是否发生了偏移量
     *
     * @return true:发生了偏移量；false:未发生偏移量（可能是目标位置和原来的位置相同）
     */
    private fun onScrollTo(x: Int, y: Int): Boolean {
        // Calls scrollTo only when the position actually changes, and returns whether it did.
        if (scrollX == x && scrollY == y) {
            return false
        }
        scrollTo(x, y)
        return true
    }

    /**
     * 移动图片
     *
     * @return true:发生了偏移量；false:未发生偏移量（可能是目标位置和原来的位置相同）
     */
    private fun onIMGScroll(distanceX: Float, distanceY: Float): Boolean {
        // GestureDetector reports distance as the previous position minus the current one, so
        // adding it to the scroll moves the picture with the finger. Each step is rounded to whole
        // pixels, so a move of 0.4 px in one event is lost.
        return onScrollTo(scrollX + distanceX.roundToInt(), scrollY + distanceY.roundToInt())
    }

    /**
     * Handles only panning; pinch zoom goes through the scale detector.
     */
    internal inner class MoveAdapter : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return onIMGScroll(distanceX, distanceY)
        }

        /**
         * Defers to the default, which returns false, so a fling adds no motion beyond the last
         * scroll.
         */
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        /**
         * Claiming ACTION_DOWN keeps the detector tracking the gesture, so onScroll calls follow.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    }


}
