/*
 * Hosts a layered course player view and turns presenter callbacks into changes on those layers: a
 * PPT web view or PDF view in the resource container, background and overlay images in the image
 * container, a handwriting layer, an explanation handwriting layer, a cover block layer and a
 * buffer layer, all inside a scroll view. Playback calls are forwarded to a PlayerPresenter. The
 * presenter calls back into the internal methods here to inflate the layers, size them and replay
 * pen, scroll and zoom actions. Pen commands are routed by presenter.handWritingType: 1 goes to
 * MineHandWriteView, and 2 or 3 go to the IHandWritingView wrapper, which is cast to the PDF
 * wrapper for type 3. While explainLayerAction is 1, most pen commands go to the explanation view
 * instead. Course loading waits until the view is attached and runs on playerHandler; detaching
 * cancels pending handler work and tears down the presenter, web view and dialog.
 */
package com.xh.player.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alexvasilkov.gestures.GestureController
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.ScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.shockwave.pdfium.util.SizeF
import com.xh.player.R
import com.xh.player.action.ActionMotionEventConverter
import com.xh.player.action.base.BaseAction
import com.xh.player.action.base.BasePenAction
import com.xh.player.audio.PlayerManagerFactory
import com.xh.player.base.IHandWritingView
import com.xh.player.base.IPlayStatusChangeListener
import com.xh.player.base.IPlayerOnRenderingListener
import com.xh.player.base.IPlayerPrepareListener
import com.xh.player.base.IPlayerProgressChangeListener
import com.xh.player.constant.PenStatus
import com.xh.player.cover.model.CoverBlock
import com.xh.player.cover.widget.CoverBlockView
import com.xh.player.ppt.PowerPointJsInterface
import com.xh.player.util.TimeHelper
import com.xh.player.widget.CanvasBufferLayer
import com.xh.player.widget.CwpContainerFrameLayout
import com.xh.player.widget.DrawableScrollView
import com.xh.player.widget.ImageContainerFrameLayout
import com.xh.player.widget.MineHandWriteView
import com.xh.player.widget.PdfHandWritingViewWrapper
import com.xh.player.widget.PowerPointHandWritingViewWrapper
import com.xh.player.widget.RecordPDFView
import com.xh.player.widget.RecordPdfListener
import com.xh.player.widget.ScaleImageView
import com.xh.player.widget.ThreadProcessDialog
import com.xh.player.widget.UnTouchableWebView
import com.xh.player.widget.XhGestureFrameLayout
import com.xh.player.widget.ZalneRexHandWritingViewExplainWrapper
import com.xh.view.ToastUtil

import java.io.File

class PlayerView : FrameLayout {

    /**
     * Created once in initView as a PlayerController around this view; callers outside the class
     * can read it but cannot replace it.
     */
    var playerController: IPlayerController? = null
        private set

    /**
     * Assigned in initView, which every constructor calls, so it is set before any other member
     * can use it.
     */
    private lateinit var presenter: PlayerPresenter
    /**
     * Remembered so that handwriting views inflated later (writing or explanation) start with the
     * same pen-mark setting.
     */
    private var hidePenMark: Boolean = false
    /**
     * Holds whichever wrapper initHandWritingView or initPdfHandWritingView inflated last;
     * resetCanvas sets it back to null.
     */
    private var handWritingView: IHandWritingView? = null
    private var mineHandWriteView: MineHandWriteView? = null
    private var frameLayoutMain: CwpContainerFrameLayout? = null
    private var handWritingViewContainer: ViewGroup? = null
    private var explainHandWritingViewContainer: ViewGroup? = null
    private var explainHandWritingView: ZalneRexHandWritingViewExplainWrapper? = null
    private var resourceLayoutContainer: ViewGroup? = null
    private var coverContainer: ViewGroup? = null
    private var signTimerContainer: TextView? = null
    private var threadProcessDialog: ThreadProcessDialog? = null
    /**
     * A value of 1 routes pen, stroke and area commands to explainHandWritingView; any other value
     * routes them to the writing layer. It is set by switchExplainLayer and set back to 0 by
     * explainRest.
     */
    private var explainLayerAction = 0

    private var webView: UnTouchableWebView? = null
    private var imageContainer: ImageContainerFrameLayout? = null
    private var pdfView: RecordPDFView? = null
    private var coverBlockView: CoverBlockView? = null

    /**
     * Holds initCourse tasks requested before the view was attached; onAttachedToWindow posts them
     * in order and empties the list.
     */
    private val runnableQueue = mutableListOf<Runnable>()
    /**
     * A Handler built without arguments uses the looper of the thread that constructs the view.
     * Because post is overridden to use it, onDetachedFromWindow can cancel every pending task
     * with one removeCallbacksAndMessages(null).
     */
    private val playerHandler = Handler()

    private var bufferLayer: CanvasBufferLayer? = null
    private var contentContainer: ViewGroup? = null
    private var xhGestureFrameLayout: XhGestureFrameLayout? = null
    private var courseCanvasContainer: FrameLayout? = null
    private var drawableScrollView: DrawableScrollView? = null
    /**
     * largeImageX, largeImageY and largeImageScale hold a matrix that actionMatrix could not apply
     * because the large image had no initial center yet. A scale of 0 means nothing is pending,
     * and onImageLoaded replays the stored values.
     */
    private var largeImageX = 0f
    private var largeImageY = 0f
    private var largeImageScale = 0f
    /**
     * Reuses one ScaleImageView per absolute image path across addLargeImageViewToMain calls;
     * recycleScaleImage runs before each clear in resetCanvas and onDetachedFromWindow.
     */
    private val cacheScaleImageMap: HashMap<String, ScaleImageView> =
        object : HashMap<String, ScaleImageView>() {}


    companion object {
        private const val TAG = "PlayerView"
    }

    /**
     * Every constructor ends in initView, so the inflated layout, presenter and controller exist
     * however the view is created.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Goes through pdfHandWritingViewUnCheck, so it requires initPdfHandWritingView to have run;
     * pdfView comes from initPdfView.
     */
    internal fun bindPdfHandWritingViewHelper() {
        pdfHandWritingViewUnCheck().binderPdfView(pdfView)
    }

    /**
     * Like bindPdfHandWritingViewHelper, this requires the PDF wrapper to be the current
     * handwriting view.
     */
    internal fun putNoteData(noteDir: String?) {
        pdfHandWritingViewUnCheck().setNoteDirPath(noteDir)
    }

    /**
     * Order matters: every container is looked up before the presenter is built, and
     * initVideoManager needs a non-null imageContainer. The dialog casts context to Activity, so
     * the view must be created with an Activity context. setScrollEnable(false) leaves the scroll
     * view with interception requested.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_cwp_player, this, true)
        contentContainer = findViewById(R.id.container)
        xhGestureFrameLayout = findViewById(R.id.xhGestureFrameLayout)
        imageContainer = findViewById(R.id.layout_image_container)
        resourceLayoutContainer = findViewById(R.id.resource_container)
        courseCanvasContainer = findViewById(R.id.course_canvas_container)
        handWritingViewContainer = findViewById(R.id.hand_write_view_container)
        explainHandWritingViewContainer = findViewById(R.id.explain_hand_write_view_container)
        frameLayoutMain = findViewById(R.id.frame_layout_main)
        coverContainer = findViewById(R.id.cover_container)
        bufferLayer = findViewById(R.id.buffer_layer)
        drawableScrollView = findViewById(R.id.drawable_scroll_view)
        signTimerContainer = findViewById(R.id.sign_timer_container)
        presenter = PlayerPresenter(this)
        playerController = PlayerController(this)
        presenter.initVideoManager(imageContainer!!)
        threadProcessDialog = ThreadProcessDialog(context as Activity)
        setScrollEnable(false)
    }

    /**
     * The web view is inflated into the resource container, and resetCanvas removes it again
     * together with the other views in that container.
     */
    internal fun initPPTWebView() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_ppt_web_view, resourceLayoutContainer)
        webView = findViewById(R.id.web_view)
    }

    /**
     * Inflates the PDF view and the cover block view as a pair; updatePdfViewSize and the PDF
     * listeners later assume coverBlockView exists whenever pdfView does.
     */
    internal fun initPdfView() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_pdf_view, resourceLayoutContainer)
        pdfView = resourceLayoutContainer!!.findViewById(R.id.pdf_view)
        LayoutInflater.from(context)
            .inflate(R.layout.layout_cover_block_view, coverContainer)
        coverBlockView = coverContainer!!.findViewById(R.id.cover_block_view)
        // Cover stripes are shown, while tips and lines between opened blocks are hidden.
        coverBlockView?.setCoverStripeVisible(true)
        coverBlockView?.setTipVisible(false)
        coverBlockView?.setLineVisibleBetweenOpened(false)
    }

    /**
     * Inflates the PowerPoint wrapper into the handwriting container and applies the stored
     * hidePenMark flag.
     */
    internal fun initHandWritingView() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_zalnerex_handwritingview, handWritingViewContainer)
        val powerPointHandWritingView: PowerPointHandWritingViewWrapper =
            findViewById(R.id.hand_write_view_zalnerex)
        handWritingView = powerPointHandWritingView
        handWritingView?.setHidePenMark(hidePenMark)
    }

    internal fun initMineHandWritingView() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_mine_handwritingview, handWritingViewContainer)
        mineHandWriteView = findViewById(R.id.hand_write_view_mine)
    }

    /**
     * Inflates the PDF wrapper and sets its pivot mode to true only for the LARGE_IMAGE sub course
     * type.
     */
    internal fun initPdfHandWritingView() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_pdf_handwritingview, handWritingViewContainer)
        val pdfHandWritingView: PdfHandWritingViewWrapper =
            findViewById(R.id.micro_record_handwriting_view)
        // The sub course type is read at inflation time, so this must run after the presenter
        // knows the course.
        pdfHandWritingView.setPivotInfo("LARGE_IMAGE" == presenter.getSubCourseType())
        handWritingView = pdfHandWritingView
        handWritingView?.setHidePenMark(hidePenMark)
    }

    /**
     * The flag is always stored, but it is pushed to the current view only for handwriting types 2
     * and 3. The explanation view picks it up in initExplainHandView.
     */
    internal fun setHidePenMark(hidePenMark: Boolean) {
        this.hidePenMark = hidePenMark
        val handWritingType = presenter.handWritingType
        if (handWritingType == 2 || handWritingType == 3) {
            handWritingView?.setHidePenMark(hidePenMark)
        }
    }

    /**
     * The task tears down the previous canvas before the presenter loads the new course.
     * coursePath is checked with !! inside the task, so a null path fails when the task runs, not
     * when this is called.
     */
    internal fun initCourse(coursePath: String?, resourcePath: String?) {
        val task = Runnable {
            resetCanvas()
            presenter.initCourse(coursePath!!, resourcePath)
        }
        // If the view is not attached, the task is queued and posted later by onAttachedToWindow.
        if (isAttachedToWindow) {
            post(task)
        } else {
            runnableQueue.add(task)
        }
    }

    /**
     * Routing View.post to playerHandler means every posted lambda in this class can be cancelled
     * in onDetachedFromWindow.
     */
    override fun post(action: Runnable): Boolean {
        return playerHandler.post(action)
    }

    /**
     * Casts to the PowerPoint wrapper; this fails when the PDF wrapper is current or no
     * handwriting view exists.
     */
    internal fun getHandWritingStroke(): String {
        return handWritingViewUnCheck().strokes
    }

    /**
     * Resets presenter parameters, recycles cached large images and empties the image layers
     * before clearing handwriting. The handwriting views are reset through the type-specific
     * reference before their containers are emptied and the references are set to null. The
     * explanation view and the cover block view are kept.
     */
    private fun resetCanvas() {
        presenter.resetParams()
        recycleScaleImage()
        // The map is cleared after recycleScaleImage so that the cached images are recycled before
        // their references are dropped.
        cacheScaleImageMap.clear()
        drawableScrollView!!.resetImitate()
        imageContainer!!.removeBgPictures()
        imageContainer!!.removeAllViews()
        explainRest()
        // Type 1 clears the mine canvas, and types 2 and 3 reset the wrapper; type 3 also clears
        // the PDF note cache just below.
        when (presenter.handWritingType) {
            1 -> mineHandWriteView!!.clearCanvas()
            3, 2 -> handWritingView!!.reset()
        }
        if (3 == presenter.handWritingType) {
            pdfHandWritingViewUnCheck().clearNoteCache()
        }
        // Each loadUrl in this class is paired with SensorsDataAutoTrackHelper.loadUrl2 on the
        // same view and URL; here the page is blanked and the view hidden before it is removed.
        webView?.let {
            it.loadUrl("about:blank")
            SensorsDataAutoTrackHelper.loadUrl2(it, "about:blank")
            it.visibility = View.GONE
        }
        // Removing these children drops the web, PDF and handwriting views; the fields below are
        // set to null to match.
        resourceLayoutContainer!!.removeAllViews()
        handWritingViewContainer!!.removeAllViews()
        webView = null
        handWritingView = null
        mineHandWriteView = null
        pdfView = null
    }

    /**
     * 课件初始化回调
     */
    internal fun setPlayerPrepareCallBack(callBack: IPlayerPrepareListener?) {
        presenter.setCallBack(callBack)
    }

    /**
     * 播放进度变更回调
     */
    internal fun setPlayerProgressChangeCallBack(changeCallBack: IPlayerProgressChangeListener?) {
        presenter.setProgressChangeCallBack(changeCallBack)
    }

    internal fun setPlayerOnRenderingListener(playerOnRenderingListener: IPlayerOnRenderingListener?) {
        presenter.setPlayerOnRenderingListener(playerOnRenderingListener)
    }

    internal fun setPlayStatusChangeListener(playStatusChangeListener: IPlayStatusChangeListener?) {
        presenter.setPlayStatusChangeListener(playStatusChangeListener)
    }

    /**
     * 设置PPT全场景全屏
     */
    internal fun setPptAllWaysFullScreen(allWaysFullScreen: Boolean) {
        presenter.setPptAllWaysFullScreen(allWaysFullScreen)
    }

    internal fun isInRending(): Boolean {
        return presenter.isInRending()
    }

    /**
     * Returns early when the dialog is already showing, so repeated calls do not call show again.
     */
    internal fun showRenderingProgressBar() {
        threadProcessDialog?.let {
            if (it.isShowing) {
                return
            }
            it.show()
        }
    }

    /**
     * Asks the PDF view to load its pages before the dialog is hidden; the call is skipped when no
     * PDF view exists.
     */
    internal fun hideRenderingProgressBar() {
        pdfView?.loadPages()
        threadProcessDialog?.hide()
    }

    /**
     * The buffer layer takes a snapshot of frameLayoutMain through switchBuffer and covers the
     * live canvas. The handwriting container is made INVISIBLE (so it keeps its layout space), and
     * scrolling is frozen.
     */
    internal fun showCanvasScreenShot() {
        bufferLayer!!.switchBuffer(frameLayoutMain)
        bufferLayer!!.visibility = View.VISIBLE
        handWritingViewContainer!!.visibility = View.INVISIBLE
        drawableScrollView!!.setFreezeScroll(true)
    }

    /**
     * Reverses showCanvasScreenShot: the live handwriting is shown again before the buffer is
     * hidden and switched back to the canvas, and scrolling is unfrozen.
     */
    internal fun hideCanvasScreenShot() {
        handWritingViewContainer!!.visibility = View.VISIBLE
        bufferLayer!!.visibility = View.INVISIBLE
        bufferLayer!!.switchCanvas()
        drawableScrollView!!.setFreezeScroll(false)
    }

    /**
     * Passes the inverse flag, so enabling scroll calls requestInterceptTouchEvent(false).
     */
    internal fun setScrollEnable(scrollEnable: Boolean) {
        drawableScrollView!!.requestInterceptTouchEvent(!scrollEnable)
    }

    /**
     * In the explanation layer the strokes are restored as geometry only; on the writing layer
     * types 2 and 3 do the same, and type 1 ignores the call.
     */
    internal fun dispatchGeometryViewAction(strokes: String?) {
        if (explainLayerAction == 1) {
            explainHandWritingView?.restoreToGeometryOnly(strokes)
            return
        }
        when (presenter.handWritingType) {
            2 -> handWritingView!!.restoreToGeometryOnly(strokes)
            3 -> handWritingView!!.restoreToGeometryOnly(strokes)
        }
    }

    /**
     * The explanation layer restores these strokes with restoreToImage, while the writing layer
     * uses restoreToGeometryOnly for both types 2 and 3.
     */
    internal fun dispatchPowerPointStrokeAction(strokes: String?) {
        if (explainLayerAction == 1) {
            explainHandWritingView?.restoreToImage(strokes)
            return
        }
        when (presenter.handWritingType) {
            2 -> handWritingView!!.restoreToGeometryOnly(strokes)
            3 -> handWritingView!!.restoreToGeometryOnly(strokes)
        }
    }

    /**
     * Does nothing when no wrapper is inflated; unlike the dispatch methods, it ignores
     * explainLayerAction.
     */
    internal fun restoreHandWritingStroke(strokes: String) {
        handWritingView?.restoreToImage(strokes)
    }

    /**
     * @param courseCanvasWidth 课件原始宽
     * @param courseCanvasHeight 课件原始高
     */
    internal fun onScaleMineHandWritingViewCanvas(
        courseCanvasWidth: Int,
        courseCanvasHeight: Int,
        canvasWidth: Int,
        canvasHeight: Int,
        scale: Float
    ) {
        // The course canvas container and the main frame both take the scaled canvas size. The
        // mine view also gets the original course size, so it can map course coordinates with the
        // given scale.
        courseCanvasContainer!!.layoutParams.width = canvasWidth
        courseCanvasContainer!!.layoutParams.height = canvasHeight
        frameLayoutMain!!.layoutParams.width = canvasWidth
        frameLayoutMain!!.layoutParams.height = canvasHeight
        mineHandWriteView?.let {
            it.setCanvasScale(scale)
            it.setCourseInfo(courseCanvasWidth, courseCanvasHeight)
        }
        imageContainer!!.setCanvasScale(scale)
        drawableScrollView!!.setCanvasScale(scale)
    }

    /**
     * 微录播子版本的绘制逻辑
     */
    internal fun onScaleMicroRecordHandWritingViewCanvas(
        canvasWidth: Int,
        canvasHeight: Int,
        scale: Float
    ) {
        // Only the course canvas container is resized here; frameLayoutMain keeps its size on this
        // path.
        courseCanvasContainer!!.layoutParams.width = canvasWidth
        courseCanvasContainer!!.layoutParams.height = canvasHeight
        drawableScrollView!!.setCanvasScale(scale)
        // LARGE_IMAGE courses skip the image container scale; their image is positioned through
        // switchHandWritingOffset and actionMatrix on the ScaleImageView.
        if ("LARGE_IMAGE" != presenter.getSubCourseType()) {
            imageContainer!!.setCanvasScale(scale)
        }
        handWritingView?.setStrokesScaleOffset(scale)
    }

    /**
     * The PDF and cover block views are resized only when a PDF view exists, but the explanation
     * container is always given the canvas size.
     */
    internal fun updatePdfViewSize(canvasWidth: Int, canvasHeight: Int) {
        pdfView?.let {
            it.layoutParams.width = canvasWidth
            it.layoutParams.height = canvasHeight
            // coverBlockView is dereferenced with !!, which holds because initPdfView creates it
            // together with pdfView.
            coverBlockView!!.layoutParams.width = canvasWidth
            coverBlockView!!.layoutParams.height = canvasHeight
        }
        explainHandWritingViewContainer!!.layoutParams.height = canvasHeight
        explainHandWritingViewContainer!!.layoutParams.width = canvasWidth
    }

    /**
     * Applies one scale to the scroll view, the image container and the stroke offsets, so images
     * and handwriting stay aligned.
     */
    internal fun onScaleHandWritingViewCanvas(canvasWidth: Int, canvasHeight: Int, scale: Float) {
        courseCanvasContainer!!.layoutParams.width = canvasWidth
        courseCanvasContainer!!.layoutParams.height = canvasHeight
        frameLayoutMain!!.layoutParams.width = canvasWidth
        frameLayoutMain!!.layoutParams.height = canvasHeight
        drawableScrollView!!.setCanvasScale(scale)
        imageContainer!!.setCanvasScale(scale)
        handWritingView?.setStrokesScaleOffset(scale)
    }

    /**
     * 分域切换ppt老师手写草稿板的高度
     */
    internal fun switchPPtDraftHandWritingParam(handwritingWidth: Int, handwritingHeight: Int) {
        //没有溢出的参数
        val wh = (handwritingHeight * drawableScrollView!!.getCanvasScale()).toInt()
        Log.e(
            "PlayerPresenter",
            "ppt稿纸原手写高: $handwritingHeight 计算后高度： $wh"
        )
        // The handwritingWidth argument is not used: width is sent as 0, and the height is the
        // original height times the scroll view's canvas scale. For example, a height of 1000 at
        // scale 0.5 gives 500.
        handWritingView?.switchHandWritingParam(0, wh)
    }

    /**
     * Private helper; switchHandWritingOffset calls it with the handwriting size fitted to the
     * image container.
     */
    private fun switchHandWritingParam(handwritingWidth: Int, handwritingHeight: Int) {
        Log.e(
            "PlayerPresenter",
            "大图手写宽高改变: $handwritingWidth $handwritingHeight"
        )
        handWritingView?.switchHandWritingParam(handwritingWidth, handwritingHeight)
    }

    /**
     * 分域切换大图老师手写的缩放
     */
    internal fun switchHandWritingOffset(
        handwritingWidth: Int,
        handwritingHeight: Int,
        sourceImageWidth: Int,
        sourceImageHeight: Int
    ) {
        // Acts only for LARGE_IMAGE sub courses; for any other type this method does nothing.
        if ("LARGE_IMAGE" == presenter.getSubCourseType()) {
            // Width-to-height ratio of the recorded handwriting area, used to fit that area into
            // the image container's height.
            val ratio = handwritingWidth * 1f / handwritingHeight

            Log.e(
                "PlayerPresenter",
                "原课件手写以及原图宽高参数 handwritingWidth=$handwritingWidth,handwritingHeight=$handwritingHeight, 宽高比：$ratio  sourceImageWidth=$sourceImageWidth,sourceImageHeight=$sourceImageHeight"
            )
            // These are measured sizes, so they are 0 until the container has been laid out.
            val imageContainerWidth = imageContainer!!.width
            val imageContainerHeight = imageContainer!!.height
            //没有溢出的参数
            val wh = imageContainerWidth.coerceAtMost((imageContainerHeight * ratio).toInt())
            // Worked example: handwriting 1600x1200 gives a ratio of 1.333. A 1000x600 container
            // gives 600 * 1.333 = 800, and min(1000, 800) = 800, so handwriting becomes 800x600
            // and keeps its aspect ratio within the container width.
            Log.e(
                "PlayerPresenter",
                "适配后图片容器宽高:$imageContainerWidth, $imageContainerHeight 计算后手写实际宽高: $wh , $imageContainerHeight"
            )
            // The fitted width and the full container height are handed to the wrapper before the
            // image is rescaled to the same width.
            switchHandWritingParam(wh, imageContainerHeight)
            // The large image is expected as the first child of imageContainer; if that child is
            // anything else, only a log line is written.
            val child0 = imageContainer!!.getChildAt(0)
            if (child0 is ScaleImageView) {
                child0.resetScale(wh, sourceImageWidth)
            } else {
                Log.e("PlayerPresenter", "木有拿到大图控件")
            }
        }
    }

    /**
     * 背景图添加视图
     */
    internal fun layoutBgPictureView(layoutParams: FrameLayout.LayoutParams?, bitmap: Bitmap?) {
        // Goes through addBgImageView rather than addView, so removeBgPictures and
        // removeAllBgPictures can remove it separately from overlay images.
        val imageView = ImageView(context)
        imageView.setImageBitmap(bitmap)
        imageView.layoutParams = layoutParams
        imageContainer!!.addBgImageView(imageView)
    }

    /**
     * 切换黑板状态下，背景色的变化
     */
    internal fun setBlackBoardColor(color: Int) {
        contentContainer!!.setBackgroundColor(color)
    }

    /**
     * 清空当前playerView 中的所有画板内容，如Pdf 笔迹以及pdf内容，ppt笔迹画板
     */
    internal fun clearBlackBoard() {
        // Unlike resetCanvas, this keeps every view and reference and only wipes their content.
        // Type 1 requires mineHandWriteView to be inflated.
        drawableScrollView!!.resetImitate()
        explainRest()
        when (presenter.handWritingType) {
            1 -> mineHandWriteView!!.clearCanvas()
            2 -> handWritingView!!.reset()
            // For non-LARGE_IMAGE type 3 courses, the PDF note cache is cleared and the PDF zoom
            // and position are reset. LARGE_IMAGE courses keep their PDF view state.
            3 -> {
                handWritingView!!.reset()
                if ("LARGE_IMAGE" != presenter.getSubCourseType()) {
                    pdfHandWritingViewUnCheck().clearNoteCache()
                    resetPDFView()
                }
            }
        }
        // Overlay images are removed last, after every handwriting type has been cleared.
        imageContainer!!.removeAfterImageView()
    }

    /**
     * 根据当前的笔迹类型，清楚当前的笔迹
     */
    internal fun clearHandWritingView() {
        // The writing-layer path uses !!, so it throws if no wrapper has been inflated, whatever
        // the handwriting type.
        if (explainLayerAction == 1) {
            explainHandWritingView?.clearCurrentHandWritingView()
            return
        }
        handWritingView!!.clearCurrentHandWritingView()
    }

    internal fun actionScrollView(scrollX: Int, scrollY: Int) {
        drawableScrollView!!.handlerScroll(scrollX, scrollY)
    }


    /**
     * Offsets are fractions of the PDF view size; for example, xOffset -0.5 on a 1080-pixel-wide
     * view moves to -540. While the presenter is rendering, the view moves without drawing and
     * loads the page change; otherwise it moves normally and loads pages by offset with a delay.
     */
    internal fun actionPdfViewScroll(xOffset: Float, yOffset: Float) {
        pdfView!!.let {
            val currentX = xOffset * it.width
            val currentY = yOffset * it.height
            if (presenter.isInRending()) {
                it.moveToWithNoDraw(currentX, currentY, true)
                it.loadPageChange()
            } else {
                it.moveTo(currentX, currentY)
                it.loadPageByOffsetDelay()
            }
        }
    }

    /**
     * The pivot is given as fractions of the PDF view size and converted to pixels before zooming
     * around it.
     */
    internal fun actionPdfZoom(zoom: Float, pointX: Float, pointY: Float) {
        pdfView!!.let {
            val x = pointX * it.width
            val y = pointY * it.height
            it.zoomCenteredTo(zoom, PointF(x, y))
        }
    }

    /**
     * Same fraction-to-pixel conversion as actionPdfZoom, but against the scroll view's size.
     */
    internal fun actionCanvasZoom(zoom: Float, pointX: Float, pointY: Float) {
        val x = pointX * drawableScrollView!!.width
        val y = pointY * drawableScrollView!!.height
        drawableScrollView!!.apply {
            setScale(zoom, x, y)
        }
    }

    /**
     * The rectangle, action type and offsets are passed on unchanged; type 1 ignores area actions.
     */
    internal fun dispatchAreaAction(rectF: RectF?, actionType: Int, offsetX: Float, offsetY: Float) {
        if (explainLayerAction == 1) {
            explainHandWritingView?.restoreActionType(rectF, actionType, offsetX, offsetY)
            return
        }
        when (presenter.handWritingType) {
            2 -> handWritingView!!.restoreActionType(
                rectF,
                actionType,
                offsetX,
                offsetY
            )
            3 -> handWritingView!!.restoreActionType(
                rectF,
                actionType,
                offsetX,
                offsetY
            )
        }
    }

    /**
     * Undo honours the explanation layer, but handWritingViewRecovery below has no such branch, so
     * redo always targets the writing-layer wrapper.
     */
    internal fun handWritingViewRevoke() {
        if (explainLayerAction == 1) {
            explainHandWritingView?.backward()
            return
        }
        when (presenter.handWritingType) {
            2 -> handWritingView!!.backward()
            3 -> handWritingView!!.backward()
        }
    }

    /**
     * Redo applies only to types 2 and 3 and ignores explainLayerAction.
     */
    internal fun handWritingViewRecovery() {
        when (presenter.handWritingType) {
            2 -> handWritingView!!.forward()
            3 -> handWritingView!!.forward()
        }
    }

    /**
     * Coordinates are passed through unscaled to whichever layer is active.
     */
    internal fun drawPenMark(x: Int, y: Int) {
        if (explainLayerAction == 1) {
            explainHandWritingView?.drawPenMark(x, y)
            return
        }
        when (presenter.handWritingType) {
            2 -> handWritingView!!.drawPenMark(x, y)
            3 -> handWritingView!!.drawPenMark(x, y)
        }
    }

    /**
     * Requires the type 1 mine view; this throws when that view is not inflated.
     */
    internal fun mineHandWritingViewResetMouseAction() {
        mineHandWriteView!!.resetMouseAction()
    }

    private fun mineHandWritingViewDrawPenAction(basePenAction: BasePenAction?) {
        mineHandWriteView!!.drawPenAction(basePenAction)
    }

    /**
     * Colour goes to the explanation view when that layer is active; otherwise it goes to the
     * wrapper for types 2 and 3.
     */
    internal fun setPenColor(color: Int) {
        if (explainLayerAction == 1) {
            explainHandWritingView?.setPenColor(color)
            return
        }
        when (presenter.handWritingType) {
            2 -> handWritingView!!.setPenColor(color)
            3 -> handWritingView!!.setPenColor(color)
        }
    }

    /**
     * The event is handed to exactly one layer; the writing-layer wrapper gets it only for
     * handwriting types 2 and 3.
     */
    internal fun pourIntoTouchEvent(event: MotionEvent?, isNoPathPen: Boolean) {
        if (explainLayerAction == 1) {
            explainHandWritingView?.pourIntoTouchEvent(
                event,
                isNoPathPen
            )
            return
        }
        when (presenter.handWritingType) {
            2 -> handWritingView!!.pourIntoTouchEvent(event, isNoPathPen)
            3 -> handWritingView!!.pourIntoTouchEvent(
                event,
                isNoPathPen
            )
        }
    }

    /**
     * Tasks are posted to playerHandler in the order they were queued, so they run after
     * attachment completes; the list is then cleared so none runs twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        for (task in runnableQueue) {
            post(task)
        }
        runnableQueue.clear()
    }

    /**
     * 根据Tool类型切换模式
     */
    internal fun onActionEventSwitch(action: Int) {
        // Types other than 2 and 3 ignore tool switches. Action 7 selects the rubber; any other
        // value is converted with PenStatus.convertToolTypeToDrawType and sets writing mode.
        val handWritingType = presenter.handWritingType
        if (handWritingType == 2 || handWritingType == 3) {
            // 7 为橡皮擦
            if (7 == action) {
                // With the explanation layer active, only the explanation view switches, and the
                // writing layer keeps its previous tool.
                if (explainLayerAction == 1) {
                    explainHandWritingView?.setToRubber()
                    return
                }
                handWritingView!!.setToRubber()
            } else {
                // The draw type is computed before the branch, so both layers use the same
                // conversion.
                val drawType =
                    PenStatus.convertToolTypeToDrawType(action)
                if (explainLayerAction == 1) {
                    explainHandWritingView?.setToWriting()
                    explainHandWritingView?.setDrawType(drawType)
                    return
                }
                handWritingView!!.setToWriting()
                handWritingView!!.setDrawType(drawType)
            }
        }
    }

    /**
     * Playback control calls here and below are forwarded to the presenter unchanged.
     */
    internal fun startPlayer(progress: Int) {
        presenter.startPlayer(progress)
    }

    internal fun resumePlayer() {
        presenter.resumePlayer()
    }

    internal fun pausePlayer() {
        presenter.pausePlayer()
    }

    internal fun pausePlayer(progress: Int) {
        presenter.pausePlayer(progress)
    }

    internal fun getDuration(): Int {
        return presenter.duration
    }

    internal fun setPlayerSpeed(speed: Float) {
        presenter.setPlayerSpeed(speed)
    }

    /**
     * Matches are collected first and removed afterwards, because removing inside the index loop
     * would shift later children and skip some. A child with no tag under
     * floatViewAbsolutePathTagKey never matches.
     */
    internal fun removeMainChild(imageFileName: String) {
        val removeChildren: MutableList<View> = ArrayList()
        val count: Int = imageContainer!!.getChildCount()
        for (i in 0 until count) {
            val child = imageContainer!!.getChildAt(i)
            val tag = child.getTag(R.id.floatViewAbsolutePathTagKey)
            // The tag is compared with equals, so only children tagged with exactly this absolute
            // path are removed, as set in addImageViewToMain and addLargeImageViewToMain.
            if (tag == imageFileName) {
                removeChildren.add(child)
            }
        }
        for (view in removeChildren) {
            this.imageContainer!!.removeView(view)
        }
    }

    internal fun addImageViewToMain(
        layoutParams: FrameLayout.LayoutParams?, relativePath: String?,
        path: String?, localBitmap: Bitmap?
    ) {
        // A null bitmap adds nothing, so callers cannot create an empty overlay.
        if (localBitmap == null) {
            return
        }
        // Each overlay is tagged with "AfterImageView", its relative path and its absolute path;
        // removeMainChild later matches it by the absolute path tag.
        val imageView = ImageView(context)
        imageView.apply {
            id = R.id.floatViewChild
            this.layoutParams = layoutParams
            scaleType = ImageView.ScaleType.FIT_XY
            setImageBitmap(localBitmap)
            tag = "AfterImageView"
            setTag(R.id.floatViewTagKey, relativePath)
            setTag(R.id.floatViewAbsolutePathTagKey, path)
        }
        imageContainer!!.addView(imageView)
    }

    /**
     * 添加大图课件
     */
    internal fun addLargeImageViewToMain(
        layoutParams: FrameLayout.LayoutParams?, relativePath: String?,
        path: String?
    ) {
        // A null path adds nothing and leaves the cache untouched.
        if (path == null) {
            return
        }
        var scaleImageView: ScaleImageView?
        if (cacheScaleImageMap.containsKey(path)) {
            // On a cache hit the existing view and its onImageLoaded callback are reused; no new
            // load is started.
            scaleImageView = cacheScaleImageMap[path]
            Log.e("PlayerPresenter", "缓存拿大图 path:$path imageWidth:${scaleImageView?.sWidth}")

        } else {
            // The image is loaded using the container's current measured width, which is 0 before
            // layout.
            scaleImageView = ScaleImageView(context)
            scaleImageView.setImage(path, imageContainer!!.width)
            // When loading finishes, the container is scanned for a child tagged with this path.
            // If actionMatrix left a pending scale (not 0), that matrix is replayed once and the
            // scan stops.
            scaleImageView.onImageLoaded = { _: Int, _: Int ->
                //大图加载完成后，按缓存的缩放参数重新定位一次
                val count: Int = this@PlayerView.imageContainer!!.childCount
                for (i in 0 until count) {
                    val child = this@PlayerView.imageContainer!!.getChildAt(i)
                    val tag = child.getTag(R.id.floatViewAbsolutePathTagKey)
                    if (tag == path) {
                        if (largeImageScale != 0f) {
                            Log.e("PlayerPresenter", "大图加载完，主动滑动一下 path: $path")
                            actionMatrix(largeImageScale, largeImageX, largeImageY)
                            break
                        }
                    }
                }
            }
            // The view is cached by absolute path before it is added, so later calls with the same
            // path take the cache branch.
            cacheScaleImageMap[path] = scaleImageView
        }
        // Tags and ids are set on both new and cached views, matching the overlay tagging in
        // addImageViewToMain.
        scaleImageView!!.id = R.id.floatViewChild
        // -1 is MATCH_PARENT in both directions, so the layoutParams argument is not used for
        // large images.
        scaleImageView.layoutParams = FrameLayout.LayoutParams(-1, -1)
        scaleImageView.tag = "AfterImageView"
        scaleImageView.setTag(R.id.floatViewTagKey, relativePath)
        scaleImageView.setTag(R.id.floatViewAbsolutePathTagKey, path)
        imageContainer!!.addView(scaleImageView)
    }

    /**
     * Video frames get their own id, floatVideoViewChild, and no path tags, so removeMainChild
     * never removes them.
     */
    internal fun addVideoViewToMain(params: ViewGroup.LayoutParams?, bitmap: Bitmap?) {
        val imageView = ImageView(context)
        imageView.let {
            it.id = R.id.floatVideoViewChild
            it.layoutParams = params
            it.setImageBitmap(bitmap)
        }
        imageContainer!!.addView(imageView)
    }

    internal fun removeAllBgPictures() {
        imageContainer!!.removeBgPictures()
    }

    /**
     * Requires initPPTWebView to have run; the presenter configures the web view's settings after
     * it is made visible.
     */
    internal fun onInitPowerPointWebView() {
        webView!!.visibility = View.VISIBLE
        val settings: WebSettings = webView!!.settings
        presenter.initPowerPointWebView(settings)
    }

    /**
     * 通知坐标轴单位
     *
     * @param axisUnit 横纵坐标轴单位像素比例，为0时不处理
     */
    internal fun updateAxisUnit(axisUnit: Int) {
        // An axis unit of 0 is ignored, leaving the previous unit in place.
        if (axisUnit == 0) {
            return
        }
        handWritingView?.setAxisUnit(axisUnit)

    }

    /**
     * Both clients are set only when a web view exists; otherwise the call does nothing.
     */
    internal fun onBindWebView(webViewClient: WebViewClient?, webChromeClient: WebChromeClient?) {
        webView?.let {
            it.setWebViewClient(webViewClient)
            it.webChromeClient = webChromeClient
        }
    }

    /**
     * Does nothing before initPdfView has created the cover view. Sliding is disabled immediately,
     * while loading the list and resetting wait for the next playerHandler turn.
     */
    internal fun loadCoverBlockList(coverBlocks: List<CoverBlock>?) {
        if (this.coverBlockView == null) {
            return
        }
        coverBlockView!!.setSlideEnable(false)
        post {
            coverBlockView!!.loadList(coverBlocks)
            coverBlockView!!.reset()
        }
    }

    /**
     * An unchecked cast: it throws when handWritingView is null or holds the PDF wrapper.
     */
    private fun handWritingViewUnCheck(): PowerPointHandWritingViewWrapper {
        return handWritingView as PowerPointHandWritingViewWrapper
    }

    /**
     * An unchecked cast: it throws when handWritingView is null or holds the PowerPoint wrapper.
     */
    private fun pdfHandWritingViewUnCheck(): PdfHandWritingViewWrapper {
        return handWritingView as PdfHandWritingViewWrapper
    }

    /**
     * Does nothing, and never runs the runnable, when no PDF view exists. Touch input on the PDF
     * view is disabled, so it moves only through the action methods.
     */
    internal fun onBindPDFResource(pdfResourcePath: String?, runnable: Runnable) {
        pdfView?.let { recordPdfView ->
            recordPdfView.isEnabled = false
            recordPdfView.setRecordPdfListener(object : RecordPdfListener() {
                override fun onZoom(zoom: Float, pivot: PointF) {
                    super.onZoom(zoom, pivot)
                    // Zoom is expressed relative to the fitted zoom; for example, initZoom 1.5 and
                    // zoom 3 give an offset of 2 for both handwriting and cover blocks.
                    val offset = zoom / recordPdfView.initZoom
                    pdfHandWritingViewUnCheck().onScale(offset)
                    coverBlockView!!.setCoverScale(offset)
                }

            })
            // Annotations and antialiasing are off, pages fit by height with no spacing, and the
            // callbacks below keep the other layers in step with the PDF.
            recordPdfView.fromFile(File(pdfResourcePath))
                .enableAnnotationRendering(false)
                .password(null)
                .pageFitPolicy(FitPolicy.HEIGHT)
                .onRender { _ -> //最宽页
                    var maxWidth = 0f
                    // Finds the widest page. The strict > keeps the first index when pages tie,
                    // and the result stays 0 for an empty document.
                    val pageCount = pdfView!!.pageCount
                    var index = 0
                    for (i in 0 until pageCount) {
                        if (pdfView!!.getPageSize(i).width > maxWidth) {
                            maxWidth = pdfView!!.getPageSize(i).width
                            index = i
                        }
                    }
                    // After fitting to the widest page, the resulting zoom becomes both initZoom
                    // and minZoom, so zooming out cannot go below the fitted width.
                    pdfView!!.fitToWidth(index)

                    //全局zoom
                    val initZoom = pdfView!!.zoom
                    // initZoom is the base that onZoom and onPageScroll divide by to get relative
                    // scale.
                    pdfView!!.initZoom = initZoom
                    pdfView!!.minZoom = initZoom

                    //初始化全部页面的高度
                    var totalPdfHeight = 0
                    // Unzoomed page heights are summed and scaled by initZoom. For example, pages
                    // 800 and 600 high at initZoom 1.35 give 1890 for the handwriting layer.
                    val pageCount1 = pdfView!!.pageCount
                    for (i in 0 until pageCount1) {
                        val sizeF: SizeF = pdfView!!.getPageSize(i)
                        totalPdfHeight += sizeF.height.toInt()
                    }
                    handWritingView?.initPdfTotalHeight((totalPdfHeight * initZoom).toInt())
                    // The caller's runnable runs only after the handwriting height is set, inside
                    // the render callback.
                    runnable.run()
                }.onPageScroll { _, _ ->
                val zoom = pdfView!!.zoom
                val offset = zoom / pdfView!!.initZoom
                val currentXOffset = pdfView!!.currentXOffset
                val currentYOffset = pdfView!!.currentYOffset

                //滑动容器View
                imageContainer!!.scrollTo(
                    -(currentXOffset / offset).toInt(),
                    -(currentYOffset / offset).toInt()
                )
                //滑动笔迹图层
                pdfHandWritingViewUnCheck().scroll(
                    (currentXOffset / offset).toInt(),
                    (currentYOffset / offset).toInt()
                )
                // Cover blocks get unscaled offsets, since their size already follows
                // setCoverScale from onZoom.
                coverBlockView!!.scrollTo(-currentXOffset.toInt(), -currentYOffset.toInt())
            }.onPageChange { page, _ ->
                if (presenter.isMicroRecord()) {
                    // The library reports zero-based pages, and the handwriting layer receives
                    // page + 1 together with the presenter's micro-record flag.
                    pdfHandWritingViewUnCheck().onPageChange(page + 1, true)
                } else {
                    pdfHandWritingViewUnCheck().onPageChange(page + 1, false)
                }
            }.enableAntialiasing(false)
                .spacing(0)
                .scrollHandle(object : ScrollHandle {
                    // An inert scroll handle: every method is empty and shown() reports false.
                    override fun setScroll(position: Float) {}

                    override fun setupLayout(pdfView: PDFView?) {}

                    override fun destroyLayout() {}

                    override fun setPageNum(pageNum: Int) {}

                    override fun shown(): Boolean = false

                    override fun show() {}

                    override fun hide() {}

                    override fun hideDelayed() {}
                })
                .load()
        }
    }

    /**
     * Does nothing when no web view has been inflated.
     */
    internal fun onAddJavascriptInterface(powerPointJsInterface: PowerPointJsInterface?, name: String?) {
        webView?.addJavascriptInterface(powerPointJsInterface, name)
    }

    /**
     * Returns the current URL passed through Uri.decode, or null when the web view has no URL; it
     * throws if initPPTWebView never ran.
     */
    internal fun getCurrentPowerPointWebViewUrl(): String? {
        val url = webView!!.url
        return url?.let { Uri.decode(it) }
    }

    /**
     * Requires the web view to exist; the load is mirrored to the analytics helper as elsewhere.
     */
    internal fun loadPowerPoint(url: String?) {
        webView!!.let {
            it.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(it, url)
        }
    }

    /**
     * Does nothing without a web view. Off the main thread the load is posted to playerHandler,
     * and on the main thread it runs at once.
     */
    internal fun onDispatchPowerPointAction(jsCode: String?) {
        if (webView != null) {
            val runnable = Runnable {
                webView!!.let {
                    it.loadUrl(jsCode)
                    SensorsDataAutoTrackHelper.loadUrl2(it, jsCode)

                }
            }
            // Compares against the main looper, not playerHandler's looper, which is the looper of
            // the thread that built the view.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                post(runnable)
            } else {
                runnable.run()
            }
        }
    }

    /**
     * Returns silently without a web view; the layout params are cast to FrameLayout.LayoutParams,
     * matching the container it is inflated into.
     */
    internal fun updatePowerPointWebViewSize(width: Int, height: Int) {
        if (webView == null) {
            return
        }
        Log.e(
            TAG,
            "webViewWidth:$width webViewHeight:$height"
        )
        (webView!!.layoutParams as FrameLayout.LayoutParams).let {
            // Writing the params back requests layout once, and the posted requestLayout asks
            // again on the next handler turn.
            it.width = width
            it.height = height
            webView!!.layoutParams = it
        }
        // The posted lambda dereferences webView with !!, so it relies on the web view still
        // existing when it runs.
        post {
            webView!!.requestLayout()
        }
    }

    /**
     * PPT\PDF\大图 课件需要跟着适配drawerScrollView以及讲解层的宽高
     */
    internal fun updateContainerSize(width: Int, height: Int) {
        // Only layout params are changed here; the new sizes apply on the next layout pass.
        drawableScrollView!!.layoutParams.height = height
        drawableScrollView!!.layoutParams.width = width
        explainHandWritingViewContainer!!.layoutParams.height = height
        explainHandWritingViewContainer!!.layoutParams.width = width
    }


    /**
     * Puts routing back on the writing layer, wipes explanation strokes and hides their container
     * as INVISIBLE.
     */
    private fun explainRest() {
        explainLayerAction = 0
        explainHandWritingView?.reset()
        explainHandWritingViewContainer?.visibility = View.INVISIBLE
    }

    /**
     * Inflates an explanation view on each call, then applies scale and axis unit. Unlike
     * updateAxisUnit, an axis unit of 0 is passed on.
     */
    fun onScaleExplainHandWritingViewCanvas(scale: Float, axisUnit: Int) {
        initExplainHandView()
        explainHandWritingView?.setStrokesScaleOffset(scale)
        explainHandWritingView?.setAxisUnit(axisUnit)
    }

    /**
     * Init course sub type canvas background color and Sign In/out timer
     * PDF 黑板区背景
     */
    fun initSubCourseType() {
        // Defaults are applied first, so any sub course type not listed leaves a transparent
        // background and a hidden timer.
        setBlackBoardColor(Color.TRANSPARENT)
        showSignTimer(false)
        when (presenter.getSubCourseType()) {
            "BLACK_BOARD" -> {
                // BLACK_BOARD is the only type here that sets a black background; SIGN_IN and
                // SIGN_OUT only show the timer.
                setBlackBoardColor(Color.BLACK)
            }
            "SIGN_OUT", "SIGN_IN" -> showSignTimer(true)
            else -> {
                setBlackBoardColor(Color.TRANSPARENT)
                showSignTimer(false)
            }
        }

    }

    /**
     * 讲解层和写字层切换
     * @param explainLayerAction 1 为讲解层，其余为写字层
     */
    internal fun switchExplainLayer(explainLayerAction: Int) {
        // Choosing layer 1 shows the explanation container and keeps its strokes; any other value
        // routes input back to the writing layer and wipes explanation strokes through
        // explainRest.
        this.explainLayerAction = explainLayerAction
        if (explainLayerAction == 1) {
            explainHandWritingViewContainer?.visibility = View.VISIBLE
            return
        }
        explainRest()
    }

    /**
     * The inflated explanation view receives the stored hidePenMark flag at creation.
     */
    private fun initExplainHandView() {
        LayoutInflater.from(context)
            .inflate(
                R.layout.layout_zalnerex_handwritingview_explain,
                explainHandWritingViewContainer
            )
        explainHandWritingView = findViewById(R.id.hand_write_view_zalnerex_explain)
        explainHandWritingView?.setHidePenMark(hidePenMark)
    }


    /**
     * GONE, rather than INVISIBLE, so the hidden timer takes no layout space.
     */
    fun showSignTimer(isShow: Boolean) {
        signTimerContainer?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Updates the text only for SIGN_IN and SIGN_OUT sub courses; other types leave the timer text
     * unchanged.
     */
    fun showSignTimerProgress(progress: Int) {
        if (presenter.getSubCourseType() == "SIGN_IN" || presenter.getSubCourseType() == "SIGN_OUT") {
            signTimerContainer?.let {
                // A status label on the first line, chosen by sign-in or sign-out, followed by the
                // progress formatted by TimeHelper.second2Time.
                it.text = "${
                    if ("SIGN_IN" == presenter.getSubCourseType()) "签到中\n"
                    else "签退中\n"
                }${TimeHelper.second2Time(progress)}"
            }
        }
    }

    /**
     * Requires a PDF view; zoom is reset and the position offset returns to the start.
     */
    internal fun resetPDFView() {
        pdfView!!.resetZoom()
        pdfView!!.setPositionOffset(0f)
    }

    /**
     * frameLayoutMain is added to courseCanvasContainer at the index currently held by
     * coverContainer, which places it just below the cover layer in drawing order. If
     * coverContainer is not a child there, the index is -1 and the canvas is appended at the end.
     */
    internal fun addCanvasToViewTree() {
        val canvasView: View? = frameLayoutMain
        // Skipped when the canvas is already a child, so repeated calls do not add it twice.
        if (courseCanvasContainer!!.indexOfChild(canvasView) == -1) {
            courseCanvasContainer!!.addView(
                canvasView,
                courseCanvasContainer!!.indexOfChild(coverContainer)
            )
        }
    }

    /**
     * Images are recycled and layers emptied before pending handler work is cancelled and the
     * presenter, web view and dialog are released; super runs last.
     */
    override fun onDetachedFromWindow() {
        recycleScaleImage()
        cacheScaleImageMap.clear()
        imageContainer?.removeAllViews()
        resourceLayoutContainer?.removeAllViews()
        handWritingViewContainer?.removeAllViews()
        // Drops every task posted through post, including queued initCourse tasks that have
        // already been posted.
        playerHandler.removeCallbacksAndMessages(null)
        presenter.onDestroy()
        webView?.destroy()
        threadProcessDialog?.destroy()
        super.onDetachedFromWindow()
    }

    /**
     * Recycling happens only for LARGE_IMAGE sub courses; for other types the cached views are
     * cleared without recycle.
     */
    private fun recycleScaleImage() {
        try {
            if (cacheScaleImageMap.isNotEmpty()) {
                if ("LARGE_IMAGE" == presenter.getSubCourseType()) {
                    val entries: Set<Map.Entry<String, ScaleImageView>> =
                        cacheScaleImageMap.entries
                    for (entry in entries) {
                        entry.value.recycle()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while recycling is printed and swallowed, so resetCanvas and detach
            // continue their teardown.
            e.printStackTrace()
        }
    }

    /**
     * Type 1 hands the action straight to the mine view. For other types the pen settings are
     * applied in order before the synthesized MotionEvent, so the event is drawn with the size,
     * tool, colour and rubber size of this action.
     */
    internal fun drawAction(basePenAction: BasePenAction) {
        if (presenter.handWritingType == 1) {
            mineHandWritingViewDrawPenAction(basePenAction)
        } else {
            // Status 7 is the rubber, whose size is set by updateHandWritingViewRubberSize, so pen
            // size is left unchanged for it.
            if (7 != basePenAction.getStatus()) {
                updateHandWritingPenSize(basePenAction.getPenSize())
            }
            // The action's status is also the tool type used by onActionEventSwitch.
            onActionEventSwitch(basePenAction.getStatus())
            setPenColor(basePenAction.getPenColor())
            //橡皮擦尺寸同比例变化
            updateHandWritingViewRubberSize(basePenAction)
            // ActionMotionEventConverter builds the event from the recorded action; the no-path
            // flag is passed along unchanged.
            pourIntoTouchEvent(
                ActionMotionEventConverter.obtainMotionEvent(basePenAction),
                basePenAction.isNoPathAction()
            )
        }
    }

    /**
     * Rubber size is scaled by the target view's strokeScale; for example, a size of 20 at a
     * stroke scale of 1.5 becomes 30. Types other than 2 and 3 ignore it.
     */
    private fun updateHandWritingViewRubberSize(basePenAction: BasePenAction) {
        when (presenter.handWritingType) {
            2 -> {
                if (explainLayerAction == 1) {
                    // When the explanation layer is active, only its size is updated, using that
                    // view's own stroke scale.
                    explainHandWritingView?.updateRubberSize((basePenAction.rubberSize * explainHandWritingView!!.strokeScale).toInt())
                    return
                }
                handWritingView!!.updateRubberSize(
                    (basePenAction.rubberSize * handWritingView!!.strokeScale).toInt()
                )
            }
            3 -> {
                if (explainLayerAction == 1) {
                    explainHandWritingView?.updateRubberSize((basePenAction.rubberSize * explainHandWritingView!!.strokeScale).toInt())
                    return
                }
                handWritingView!!.updateRubberSize(
                    (basePenAction.rubberSize * handWritingView!!.strokeScale).toInt()
                )
            }
        }
    }

    /**
     * The pen size is passed as a threshold to whichever layer is active; type 1 is ignored here
     * because drawAction handles it separately.
     */
    private fun updateHandWritingPenSize(penSize: Float) {
        if (explainLayerAction == 1) {
            explainHandWritingView?.setPaintSizeThreshold(penSize)
            return
        }
        when (presenter.handWritingType) {
            2 -> handWritingView!!.setPaintSizeThreshold(penSize)
            3 -> handWritingView!!.setPaintSizeThreshold(penSize)
        }
    }

    /**
     * Read from the presenter on every access; nothing is cached here.
     */
    internal val currentStatus: Int
        get() = presenter.getCurrentStatus()

    /**
     * Returns the presenter's array as it stands; the array is not copied here.
     */
    internal fun getCourseWidthHeight(): IntArray {
        return presenter.courseWidthHeight
    }

    internal fun setVolume(volume: Float) {
        presenter.setVolume(volume)
    }

    internal fun setVideoUrlPathMap(videoUrlPathMap: Map<String, String>) {
        presenter.setVideoUrlPathMap(videoUrlPathMap)
    }

    internal fun setPlayerType(type: PlayerManagerFactory.Type?) {
        presenter.setPlayerType(type)
    }

    /**
     * On every size change, including the first layout, the presenter recomputes the course canvas
     * size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        presenter.onInitCourseCanvasSize()
    }

    internal fun getAllActions(): List<BaseAction> {
        return presenter.getAllActions()
    }

    internal fun showToast(content: String?) {
        ToastUtil.showLong(context, content)
    }

    internal fun getAudioAmplitudeFile(): String {
        return presenter.getAudioAmplitudeFile()
    }

    /**
     * For LARGE_IMAGE, x and y are passed to the image as raw values; for other types they are
     * fractions of the scroll view size. A PPT course with a visible draft scrolls the draft
     * instead of updating the canvas matrix.
     */
    internal fun actionMatrix(scale: Float, x: Float, y: Float) {
        if ("LARGE_IMAGE" == presenter.getSubCourseType()) {
            // Casting here means LARGE_IMAGE courses must use the PDF wrapper; otherwise the cast
            // throws.
            val wrapper: PdfHandWritingViewWrapper = handWritingView as PdfHandWritingViewWrapper
            if (imageContainer != null) {
                val child = imageContainer!!.getChildAt(0)
                if (child is ScaleImageView) {
                    // Without an initial center the image is not ready yet, so the matrix is
                    // stored for onImageLoaded to replay and the method returns below.
                    if (child.initialCenter == null) {
                        Log.e("PlayerPresenter", "scaleImageView.initialScaleState == null")
                        largeImageScale = scale
                        largeImageX = x
                        largeImageY = y
                    } else {
                        // Once the image is ready, any pending matrix is cleared so onImageLoaded
                        // will not replay an old one.
                        largeImageScale = 0f
                        largeImageX = 0f
                        largeImageY = 0f
                    }
                    //必须要Postion为初始值才可以
                    if (child.initialCenter == null) {
                        return
                    }
                    // The recorded scale is relative to the image's initial scale; for example,
                    // scale 2 with initialScale 0.5 sets an image scale of 1.0.
                    val offsetScale = scale * child.initialScale
                    child.setScaleAndCenter(offsetScale, PointF(x, y))
                    val matrixScaleState: FloatArray? =
                        child.calculateHandWritingScaleState(offsetScale, x, y)
                    // Element 0 of the returned state is the handwriting scale, and elements 1 and
                    // 2 are its scroll x and y. A null state leaves the handwriting unchanged.
                    if (matrixScaleState == null) {
                        return
                    }
                    wrapper.onScale(matrixScaleState[0])
                    wrapper.scroll(
                        matrixScaleState[1].toInt(),
                        matrixScaleState[2].toInt()
                    )
                } else {
                    Log.e("PlayerPresenter", "actionMatrix 大图还木有加载进来")
                }
            }
        } else {
            // The draft check dereferences handWritingView, so a wrapper must exist on this path.
            if ("PPT" == presenter.getCourseType() && handWritingView!!.isDraftVisible()) {
                (handWritingView as PowerPointHandWritingViewWrapper).scrollDraft(
                    x * drawableScrollView!!.width, y * drawableScrollView!!.height
                )
            } else {
                // The matrix pivot is converted from fractions to scroll view pixels, like
                // actionCanvasZoom.
                drawableScrollView!!.updateMatrix(
                    scale,
                    x * drawableScrollView!!.width,
                    y * drawableScrollView!!.height
                )
            }
        }
    }

    /**
     * Layer action 1 shows the draft layer, and any other value hides it.
     */
    internal fun switchDraftLayer(layerAction: Int) {
        handWritingView!!.setDraftLayerVisible(layerAction == 1)
    }

    /**
     * 主动接管Touch事件是否拦截
     */
    internal fun setEnableZoom(isEnableZoom: Boolean) {
        // Does nothing when the gesture layout is missing from the inflated layout.
        xhGestureFrameLayout?.setEnableZoom(isEnableZoom)
    }

    /**
     * Each step of the chain is null-safe, so a missing layout or controller silently drops the
     * listener.
     */
    internal fun setOnGestureListener(listener: GestureController.OnGestureListener?) {
        xhGestureFrameLayout?.controller?.setOnGesturesListener(listener)
    }

    /**
     * Reports only whether the progress dialog is showing, whereas isInRending asks the presenter.
     */
    val isRendering: Boolean
        get() = threadProcessDialog?.isShowing == true


    /**
     * 获得绝对路径
     */
    val audioFileFullPath: String
        get() = presenter.getAudioFileFullPath()

    internal fun switchPdfScrollStatus(pdfScrolled: Boolean) {}


}
