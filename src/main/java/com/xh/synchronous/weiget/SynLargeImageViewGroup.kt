/*
 * Shows one page image in a zoomable ScaleImageView with two PdfHandWritingView layers on top of
 * it: a lower layer for remark strokes and an upper layer that is shown only as scratch paper.
 * setContent downloads the image. The image view's onImageLoaded callback then sizes both layers
 * to the image source size, restores any strokes waiting to be drawn, and reports size, scale and
 * load state through stateListener and the other callbacks. Pan and zoom changes on the image are
 * copied onto both layers through calculateHandWritingScaleState. For roles 1 and 2, scale, area
 * and geometry edits are sent through SynChannelManager and announced as "image_note_change"
 * messages. Scale changes coming from elsewhere enter through scaleTo and the setSavedScaleInfo
 * overloads, and all of them end in onScaleMoveChange.
 */
package com.xh.synchronous.weiget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.customview.SynHeadBar
import com.xh.business_module.db.SimpleAnswerUrlBean
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.business_module.pushmsgservice.HandWritingIntentService
import com.xh.business_module.synchronous.bean.SynScaleInfoBean
import com.xh.business_module.synchronous.bean.SynSimpleImageRatioBean
import com.xh.business_module.synchronous.manager.SynChannelManager
import com.xh.business_module.utils.HandActionTypeUtils
import com.xh.comm.bean.channel.AreaStrokes
import com.xh.comm.bean.channel.Gs
import com.xh.comm.bean.channel.Ma
import com.xh.comm.inter.ILoadSuccessObserver
import com.xh.comm.utils.SimpleHandWritingViewHelper
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.log.Log
import com.xh.common.util.ContextMessage
import com.xh.common.widget.ScaleImageView
import com.xh.pdf.manager.PdfRestoreStrokesManager
import com.xh.pdf.weiget.PdfHandWritingView
import com.xh.player.widget.RecordPdfHandWritingView
import com.xh.sync_module.R
import com.xh.synchronous.base.SynStokesChangeBean
import com.xh.synchronous.manager.ImageStateListener
import com.xh.tea.bean.req.TeacherReplyReqBean
import com.xh.tea.manager.RestoreStrokesManager
import com.pelnotor.xh_handwriting.HandWritingView

import frame.utils.FileUtil
import frame.view.LoadImageView

@SuppressLint("ClickableViewAccessibility")
class SynLargeImageViewGroup : FrameLayout, View.OnClickListener {
    private var TAG: String = "SynLargeImageViewGroup"
    /**
     * Stays true until onStateChanged swallows the first local scale change for role 2. Only that
     * path clears it, but scaleTo also reads it for role 3.
     */
    private var mIsFirstOpen: Boolean = true

    /**
     * Goes into every AreaStrokes and Gs payload and into the local answer file path. The area
     * listeners assert that it is non-null.
     */
    var mTaskId: String? = null
    var mAnswerUrlBean: SimpleAnswerUrlBean? = null
    /**
     * Copied into scale info, stroke payloads and every stateListener callback. scaleTo acts only
     * when the stored scale info carries this same index.
     */
    var mIndex: Int = 0

    /**
     * Sent as isM on scale info, area and geometry payloads, and passed as 1 or 0 to the
     * handwriting service.
     */
    var mIsMaterial: Boolean = false

    /**
     * A teacher client that is not an assistant gets 1, or 2 in the simple app. An assistant gets
     * 4, or 5 in the simple app. Any other client gets 3. Only roles 1 and 2 get gestures, drawing
     * and outgoing sync, and only role 1 uses loadTeaImageContent.
     */
    private var mUserRole: Int =
        if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            if (RoleJudgmentHelper.getInstance().isAssistant) {
                if (RoleJudgmentHelper.getInstance().isSimpleApp) 5 else 4
            } else {
                if (RoleJudgmentHelper.getInstance().isSimpleApp) 2 else 1
            }
        } else {
            3
        }

    var mFlContent: FrameLayout? = null
    private var mLoadImageView: LoadImageView? = null//加载中、加载失败

    var mImgUrl: String? = null
    var mScaleImageView: ScaleImageView? = null
    /**
     * Scratch-paper layer. It starts invisible and is shown only while mScratchPaperVisible is
     * true.
     */
    var mHandWritingUpper: PdfHandWritingView? = null
    /**
     * Remark layer. It stays visible, and onImageLoaded sets it visible again after each load.
     */
    var mHandWritingLower: PdfHandWritingView? = null

    /**
     * Width-to-height ratio of the image. For the student path it decides the forced width. For
     * roles 1 and 2, onImageLoaded overwrites it with sW/sH after each load.
     */
    var mImageRatioBean: SynSimpleImageRatioBean? = null
    /**
     * True from setContent until the download callback runs. scaleTo clears mScaleInfoBean for
     * role 3 only while this is false.
     */
    private var isDownloading: Boolean = false
    var mLoadSuccessObserver: ILoadSuccessObserver? = null
    var mImageRatioBeanObtained: ((Int, SynSimpleImageRatioBean) -> Unit)? = null
    var onImageScaleChanged: ((scale: FloatArray) -> Unit)? = null
    /**
     * Geometry payload, created on the first save and reused after that. Later saves from either
     * layer only replace its sto, so the task, index and size captured at creation stay in it.
     */
    private var mGs: Gs? = null
    /**
     * Pending strokes. restoreStokes parks strokes here when the image size is still unknown, and
     * setHandwritingData replays them after load.
     */
    var mStrokesLower: String? = null
    var mStrokesUpper: String? = null
    /**
     * Last known scale state: the scale relative to the initial scale, plus the center ratios.
     * initScaleInfoBean creates it lazily and fixes its index at creation.
     */
    var mScaleInfoBean: SynScaleInfoBean? = null
    var stateListener: ImageStateListener? = null

    /**
     * Set by setHandwritingData to whether the upper strokes yield a width and height.
     */
    var mHasScratchPaper: Boolean = false//是否有草稿纸


    /**
     * 记录是否在滑动
     */
    var scrolling: Boolean = false

    /**
     * 测量区域大小
     */
    var mHandwritingWidth = 0
    /**
     * Filled from onImageLoaded and zero until then. restoreStokes uses a zero width as the signal
     * to defer strokes.
     */
    var mHandwritingHeight = 0

    //图片加载完成回调
    var stuLoadTeaImageSuccess: (() -> Unit)? = null
    var mCancelEditObserver: (() -> Unit)? = null //取消编辑(涂鸦，区域添加等)
    /**
     * Parent size used to work out the target image width. Set these before setContent.
     */
    var mParentWidth: Int = 0
    var mParentHeight: Int = 0
    /**
     * Decides which layer is writable and which layer the geometry and area restores target.
     */
    var mScratchPaperVisible: Boolean = false //草稿纸显示

    @SuppressLint("ClickableViewAccessibility")
    constructor(context: Context) : this(context, null, 0) {}

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0) {
    }
    @SuppressLint("ClickableViewAccessibility")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The non-null assertions below rely on the inflated layout containing all of these ids.
        inflate(context, R.layout.layout_syn_large_image_pager_view_group, this)
        mFlContent = findViewById(R.id.fl_content)
        mLoadImageView = findViewById(R.id.liv_loading)
        mScaleImageView = findViewById(R.id.scale_image_view)
        mHandWritingUpper = findViewById(R.id.hand_writing_syn_teacher_upper)
        mHandWritingLower = findViewById(R.id.hand_writing_syn_teacher_lower)
        // Only roles 1 and 2 can pan and zoom the image.
        enableGesture(mUserRole == 1 || mUserRole == 2)
        // Both layers start non-drawable. onImageLoaded turns drawing on for roles 1 and 2 once
        // their size is known.
        mHandWritingUpper!!.visibility = View.INVISIBLE
        mHandWritingLower!!.visibility = View.VISIBLE
        mHandWritingLower!!.setCanDraw(false)
        mHandWritingUpper!!.setCanDraw(false)
        // Listeners are attached after the views are found, because they dereference the layers.
        setListener()

    }

    /**
     * 草稿纸显示切换
     */
    fun setScratchPaperVisible(isSelect: Boolean) {
        // Showing the scratch paper makes it the only drawing surface by turning drawing off on
        // the lower layer. Hiding it gives roles 1 and 2 drawing on the lower layer again.
        // Drawability of the upper layer is not changed here.
        mScratchPaperVisible = isSelect
        mHandWritingUpper?.handleEditable()
        mHandWritingLower?.handleEditable()
        mHandWritingUpper?.visibility = if (isSelect) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        if (isSelect) {
            mHandWritingLower?.setCanDraw(false)
        } else {
            mHandWritingLower?.setCanDraw(mUserRole == 1 || mUserRole == 2)
        }
    }


    override fun onClick(v: View?) {//单击加载、重载
        // Only a load failure attaches this listener, so a tap retries with the same URL and the
        // same pending strokes.
        if (!TextUtils.isEmpty(mImgUrl)) reloadContent()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 开启、关闭图片的拖动和缩放
     */
    fun enableGesture(enable: Boolean) {
        mScaleImageView?.setPanEnabled(enable)
        mScaleImageView?.setZoomEnabled(enable)
    }


    fun setContent(
        imgUrl: String?,
        remarkStokes: String?,
        scratchPaperStrokes: String?
    ) {
        // Creates the scale info before loading, so later scale updates carry the current index
        // and material flag.
        initScaleInfoBean()
        HLog.d(
            TAG,
            "setContent: imgUrl=$imgUrl mImageRatioBean=${mImageRatioBean} index=${mIndex} parentWidth=${mParentWidth} parentHeight=${mParentHeight}"
        )
        mImgUrl = imgUrl
        mStrokesLower = remarkStokes
        mStrokesUpper = scratchPaperStrokes
        // The download callbacks reset this flag.
        isDownloading = true
        // Role 1 always loads at the full parent width. Every other role takes the ratio-aware
        // student path.
        if (mUserRole == 1) {
            loadTeaImageContent()
        } else {
            loadStuImageContent()
        }
    }

    private fun loadStuImageContent() {
        HLog.d(TAG, "loadStuImageContent: mImageRatioBean=$mImageRatioBean index=${mIndex}")
        // When locked with no ratio yet, nothing is downloaded and the observer is still told that
        // loading succeeded. A later setImageRatioBean calls reloadContent and retries.
        if (SynHeadBar.isLock && mImageRatioBean == null) {//锁课且没有老师缩放信息时，不加载图片
            mLoadSuccessObserver?.onImageLoadSuccess()
            HLog.d(TAG, "loadStuImageContent: \u88ab\u9501\u7740\uff0c\u800c\u4e14\u6ca1\u6709\u8001\u5e08\u7f29\u653e\u4fe1\u606f...\u90a3\u5c31\u53bb\u95ee\u8001\u5e08\u8981\u6700\u65b0\u7684\u6570\u636e\u5427...")
            return
        }

        val isForceWidth: Boolean
        val contentWidth: Int
        // Example: parent 1000x600 with imageWidthRatio 1.5 gives min(1000, 600*1.5=900) = 900 px
        // with a forced width. Without a ratio, the full parent width is used without forcing.
        if (mImageRatioBean == null) {
            isForceWidth = false
            contentWidth = mParentWidth
        } else {
            isForceWidth = true
            // Listeners get the ratio before the download starts.
            mImageRatioBeanObtained?.invoke(mIndex, mImageRatioBean!!)
            contentWidth = mParentWidth.coerceAtMost((mParentHeight * mImageRatioBean!!.imageWidthRatio).toInt())
        }
        mLoadImageView?.loadType = LoadImageView.LoadType.LOADING

        // mImgUrl must be non-null here. The callback clears any click listener on the image view
        // before handing it the file.
        SmartGlideUtil2.downloadOnly(context, mImgUrl!!) { file ->
            isDownloading = false
            mScaleImageView?.apply {
                setOnClickListener(null)
                isClickable = false
                setImage(file, contentWidth, isForceWidth)
            }
        }
    }

    /**
     * 老师的大小是  按照老师课件的实际大小（水平占满的展示）
     */
    private fun loadTeaImageContent() {
        mLoadImageView?.loadType = LoadImageView.LoadType.LOADING
        // Teacher path: forced to the parent width, with no ratio involved.
        SmartGlideUtil2.downloadOnly(context, mImgUrl!!) { file ->
            isDownloading = false
            mScaleImageView?.apply {
                setOnClickListener(null)
                isClickable = false
                setImage(file, mParentWidth, true)
                // Only this path reports onImageLoad. The rect is the image view's hit rect in
                // parent coordinates at the moment of the callback.
                callOnImageLoad(imagePath)
            }
        }
    }


    /**
     * Runs inside setHandwritingData after the lower strokes are restored, so listeners get the
     * restored strokes.
     */
    private fun callOnStrokeLoad() {
        stateListener?.onStrokeLoad(
            mIndex,
            mScratchPaperVisible,
            mHandWritingLower!!.getStrokes()
        )
    }

    /**
     * Upper-layer counterpart of callOnStrokeLoad. No code here calls it, so callers trigger it
     * themselves.
     */
    fun callOnDraftStrokeLoad() {
        stateListener?.onStrokeLoad(
            mIndex,
            mScratchPaperVisible,
            mHandWritingUpper!!.getStrokes()
        )
    }

    /**
     * 通知手写区域大小和图片原始大小
     */
    private fun callOnHandWritingParamChange() {
        HLog.d(
            TAG,
            "callOnHandWritingParamChange: mIndex=$mIndex, mHandwritingWidth=$mHandwritingWidth,mHandwritingHeight=$mHandwritingHeight"
        )
        // Reports the handwriting layer size together with the source size taken from the image
        // view.
        stateListener?.onHandWritingParamChange(
            mIndex,
            mHandwritingWidth,
            mHandwritingHeight,
            mScaleImageView!!.sWidth,
            mScaleImageView!!.sHeight
        )
    }

    /**
     *  图片加载完毕
     */
    private fun callOnImageLoad(imgPath: String) {
        val rect = Rect()
        // getHitRect fills the rect in the parent's coordinate space.
        mScaleImageView?.getHitRect(rect)
        HLog.d(TAG, "callOnImageLoad: rect=$rect")
        stateListener?.onImageLoad(
            mIndex, imgPath, rect
        )
    }


    /**
     * 通知缩放状态变化
     */
    private fun callScaleChange(scaleImageState: FloatArray?) {
        // The array layout is [scale, centerX ratio, centerY ratio]. A null state is ignored.
        scaleImageState?.let {
            stateListener?.onScaleChange(mIndex, it[0], it[1], it[2])
        }
    }


    /**
     * 恢复保存的位置和缩放
     */
    fun setSavedScaleInfo(savedScaleInfo: SynScaleInfoBean?) {
        // A null argument is ignored. Otherwise the values are stored first, and then the image
        // and both layers are moved to them.
        savedScaleInfo ?: return
        initScaleInfoBean()
        mScaleInfoBean!!.apply {
            this.scale = savedScaleInfo.scale
            this.ratioX = savedScaleInfo.ratioX
            this.ratioY = savedScaleInfo.ratioY
        }
        onScaleMoveChange(
            savedScaleInfo.scale,
            savedScaleInfo.ratioX,
            savedScaleInfo.ratioY
        )
    }

    /**
     * 按缩放状态数组（缩放、X、Y）恢复位置和缩放
     */
    fun setSavedScaleInfo(scaleImageState: FloatArray?) {
        // Same as the other overload, but reads index 0 as scale, 1 as X ratio and 2 as Y ratio.
        // The array needs at least three entries.
        scaleImageState ?: return
        initScaleInfoBean()
        mScaleInfoBean!!.apply {
            this.scale = scaleImageState[0]
            this.ratioX = scaleImageState[1]
            this.ratioY = scaleImageState[2]
        }
        mScaleInfoBean?.let {
            onScaleMoveChange(
                it.scale,
                it.ratioX,
                it.ratioY
            )
        }

    }

    /**
     * 设置监听
     */
    private fun setListener() {
        // Motion, geometry and area listeners exist only for roles 1 and 2. The image scale
        // listener is set for every role.
        if (mUserRole == 1 || mUserRole == 2) {
            setMotionEventCallback()
            setGeometryViewListener()
            setAreaOperationListener()
        }
        setScaleImageViewStateChangeListener()
    }

    /**
     * 区域操作监听
     */
    private fun setAreaOperationListener() {
        // On save, sends the area operation with the current handwriting size and role flag, posts
        // a change message marked false (lower layer), then ends edit mode through
        // mCancelEditObserver.
        val areaActionListener: HandWritingView.IAreaActionListener =
            object : HandWritingView.IAreaActionListener {
                override fun onSave(
                    rectF: RectF,
                    actionType: Int,
                    offsetX: Float,
                    offsetY: Float
                ) {
                    SynChannelManager.getInstance().sendAreaStokes(
                        mUserRole, SynHeadBar.isLock,
                        AreaStrokes(
                            mTaskId!!, actionType, offsetX, offsetY, rectF,
                            mHandwritingWidth, mHandwritingHeight, mUserRole == 2
                        ).apply {
                            isM = mIsMaterial
                            inx = mIndex
                        }
                    )
                    ContextMessage.sendMsg(
                        "image_note_change",
                        SynStokesChangeBean(mIsMaterial, mIndex, false)
                    )
                    mCancelEditObserver?.invoke()
                }

                override fun onCancel(actionType: Int) {
                    mCancelEditObserver?.invoke()
                }
            }
        mHandWritingLower?.setAreaOperationListener(areaActionListener)
        // Same as the lower listener, except the change message carries true to mark the
        // scratch-paper layer.
        val upperAreaActionListener: HandWritingView.IAreaActionListener =
            object : HandWritingView.IAreaActionListener {
                override fun onSave(
                    rectF: RectF,
                    actionType: Int,
                    offsetX: Float,
                    offsetY: Float
                ) {
                    SynChannelManager.getInstance().sendAreaStokes(
                        mUserRole, SynHeadBar.isLock,
                        AreaStrokes(
                            mTaskId!!, actionType, offsetX, offsetY, rectF,
                            mHandwritingWidth, mHandwritingHeight, mUserRole == 2
                        ).apply {
                            inx = mIndex
                            isM = mIsMaterial
                        }
                    )
                    ContextMessage.sendMsg(
                        "image_note_change",
                        SynStokesChangeBean(mIsMaterial, mIndex, true)
                    )
                    mCancelEditObserver?.invoke()
                }

                override fun onCancel(actionType: Int) {
                    mCancelEditObserver?.invoke()
                }
            }
        mHandWritingUpper?.setAreaOperationListener(upperAreaActionListener)
    }

    /**
     * 几何图形操作监听
     */
    private fun setGeometryViewListener() {
        // Saving or cancelling a geometry shape always ends edit mode. Only a save sends anything.
        val geometryViewListener: HandWritingView.IGeometryViewListener =
            object : HandWritingView.IGeometryViewListener {
                override fun onCancelGeometry(handWritingView: HandWritingView) {
                    mCancelEditObserver?.invoke()
                }

                override fun onSaveGeometry(handWritingView: HandWritingView) {
                    val geometryStrokesOnly =
                        handWritingView.getGeometryStrokesOnly()
                    // The first save from either layer builds the shared Gs. Later saves only swap
                    // in the new strokes.
                    if (mGs == null) {
                        mGs = Gs(
                            mTaskId, mIndex, geometryStrokesOnly,
                            mHandwritingWidth, mHandwritingHeight, mUserRole == 2
                        ).apply {
                            isM = mIsMaterial
                        }
                    } else {
                        mGs!!.sto = geometryStrokesOnly
                    }
                    SynChannelManager.getInstance().sendGeometryStokes(mUserRole, SynHeadBar.isLock, mGs)
                    ContextMessage.sendMsg(
                        "image_note_change",
                        SynStokesChangeBean(mIsMaterial, mIndex, false)
                    )
                    mCancelEditObserver?.invoke()
                }
            }
        mHandWritingLower?.setGeometryViewListener(geometryViewListener)
        // Upper-layer twin of the listener above. It shares mGs and differs only in the true layer
        // flag of the change message.
        val geometryViewListener2: HandWritingView.IGeometryViewListener =
            object : HandWritingView.IGeometryViewListener {
                override fun onCancelGeometry(handWritingView: HandWritingView) {
                    mCancelEditObserver?.invoke()
                }

                override fun onSaveGeometry(handWritingView: HandWritingView) {
                    val geometryStrokesOnly: String =
                        handWritingView.getGeometryStrokesOnly()
                    if (mGs == null) {
                        mGs = Gs(
                            mTaskId, mIndex, geometryStrokesOnly,
                            mHandwritingWidth, mHandwritingHeight, mUserRole == 2
                        ).apply {
                            isM = mIsMaterial
                        }
                    } else {
                        mGs!!.sto = geometryStrokesOnly
                    }
                    SynChannelManager.getInstance().sendGeometryStokes(mUserRole, SynHeadBar.isLock, mGs)
                    ContextMessage.sendMsg(
                        "image_note_change",
                        SynStokesChangeBean(mIsMaterial, mIndex, true)
                    )
                    mCancelEditObserver?.invoke()
                }
            }
        mHandWritingUpper?.setGeometryViewListener(geometryViewListener2)
    }

    /**
     * 设置画笔滑动监听
     */
    private fun setMotionEventCallback() {


        //下层
        mHandWritingLower?.setMotionEventCallback {
            // Area actions are skipped here because the area listener sends them whole when they
            // are saved.
            if (HandActionTypeUtils.isAreaActionType(mHandWritingLower!!.getActionType())) {
                return@setMotionEventCallback
            }
            // Each motion event is forwarded with the layer's current pen state. Material pages
            // pass 1, others pass 0.
            HandWritingIntentService.startHandWritingIntentService(
                it,
                mHandWritingLower!!.isRubber(),
                mHandWritingLower!!.drawType.code,
                mHandWritingLower!!.penColor,
                mHandWritingLower!!.paintSizeThreshold,
                if (mIsMaterial) 1 else 0,
                mHandWritingLower!!.isNoPathPen
            )
            ContextMessage.sendMsg(
                "image_note_change",
                SynStokesChangeBean(mIsMaterial, mIndex, false)
            )
        }
        //上层
        mHandWritingUpper?.setMotionEventCallback {//上层为草稿纸
            // Same forwarding as the lower layer, but the change message is flagged true for the
            // scratch paper.
            if (HandActionTypeUtils.isAreaActionType(mHandWritingUpper!!.getActionType())) {
                return@setMotionEventCallback
            }
            HandWritingIntentService.startHandWritingIntentService(
                it,
                mHandWritingUpper!!.isRubber,
                mHandWritingUpper!!.drawType.code,
                mHandWritingUpper!!.penColor,
                mHandWritingUpper!!.paintSizeThreshold,
                if (mIsMaterial) 1 else 0,
                mHandWritingUpper!!.isNoPathPen
            )
            val synStokesChangeBean = SynStokesChangeBean(mIsMaterial, mIndex, true)
            ContextMessage.sendMsg(
                "image_note_change", synStokesChangeBean
            )
        }
    }

    /**
     * 保存缩放信息，需要时发送出去
     */
    private fun setScaleInfoAndSend(
        scaleImageState: FloatArray?,
        isSend: Boolean
    ) {
        // A null state leaves the stored info as it is, but the stored info may still be sent
        // below.
        scaleImageState?.let {
            initScaleInfoBean()
            mScaleInfoBean!!.apply {
                this.scale = it[0]
                this.ratioX = it[1]
                this.ratioY = it[2]
            }
        }
        if (isSend) {
            // Role 3 never sends, and an unselected page never sends, so only the selected page
            // broadcasts its scale.
            if (mUserRole == 3) return
            if (!isSelected) return
            SynChannelManager.getInstance().sendScaleInfo(mUserRole, SynHeadBar.isLock, mScaleInfoBean)
        }
    }

    /**
     * 发送当前缩放
     */
    fun sendCurrScale() {
        // Reads the live state from the image view, stores it and sends it, subject to the role
        // and selection checks.
        val scaleImageState = mScaleImageView?.getScaleImageState()
        setScaleInfoAndSend(scaleImageState, true)
    }

    /**
     * 还原实时笔迹轨迹
     */
    fun restoreRealTimeStrokes(isDraftStatus: Boolean, stokes: List<Ma>) {
        // Picks the layer by isDraftStatus, whereas restoreToGeometryOnly and restoreToAreaOnly
        // follow the current mScratchPaperVisible.
        PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(
            stokes,
            if (isDraftStatus) mHandWritingUpper else mHandWritingLower
        )
    }

    /**
     * 只还原几何图形笔迹
     */
    fun restoreToGeometryOnly(gs: Gs) {
        RestoreStrokesManager.getInstance().restoreGeometryStrokes(
            if (mScratchPaperVisible) mHandWritingUpper else mHandWritingLower,
            gs.sto
        )
    }

    /**
     * 只还原区域操作笔迹
     */
    fun restoreToAreaOnly(areaStrokes: AreaStrokes, isMaterial: Boolean) {
        RestoreStrokesManager.getInstance().restoreAreaStrokes(
            isMaterial,
            if (mScratchPaperVisible) mHandWritingUpper else mHandWritingLower,
            areaStrokes
        )
    }

    /**
     * 获取当前可写的画板
     */
    val currentWriteHandWritingView: PdfHandWritingView?
        get() = if (mScratchPaperVisible) mHandWritingUpper else mHandWritingLower

    /**
     * 获取手写的笔迹
     * @param isUpper true：草稿纸上层
     */
    fun getHandWritingStokes(isUpper: Boolean): String? {
        // Passes true to getStrokes, unlike callOnStrokeLoad and getIndexBean, which use the
        // no-argument form.
        val handWriting = if (isUpper) mHandWritingUpper else mHandWritingLower
        return handWriting?.getStrokes(true);
    }

    /**
     * 还原所有笔迹
     */
    fun restoreStokes(isUpper: Boolean, sto: String?) {
        // A zero width means the image has not loaded yet. The strokes are parked and restored
        // later by setHandwritingData, and a second call before load replaces the first.
        if (mHandwritingWidth != 0) {
            RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(
                if (isUpper) mHandWritingUpper else mHandWritingLower, sto, mHandwritingWidth
            )
        } else {
            if (isUpper) {
                mStrokesUpper = sto
            } else {
                mStrokesLower = sto
            }
        }
    }

    /**
     * 清除笔迹
     */
    fun clearStroke() {
        // Clears both layers, whichever one is visible.
        mHandWritingLower?.clear()
        mHandWritingUpper?.clear()
    }


    /**
     * 各端收到老师缩放操作。
     * 只有在索引一致的情况下，才算有效！
     */
    fun scaleTo(ratioX: Float, ratioY: Float, scale: Float) {
        // A null mScaleInfoBean makes this comparison false, so updates are ignored until
        // initScaleInfoBean has run.
        if (mScaleInfoBean?.index == mIndex) {

            onScaleMoveChange(scale, ratioX, ratioY)
            // Marks the movement as remote. onStateChanged skips sending while this tag is true
            // and then resets it to false.
            mScaleImageView!!.setTag(R.id.gesture_frame_layout_tag_key, true)

            // For role 3, once the download has finished and mIsFirstOpen is false, the scale info
            // is dropped. Further scaleTo calls are then ignored until setContent or a
            // setSavedScaleInfo call recreates it.
            if (mUserRole == 3) {
                if (!isDownloading) {
                    if (!mIsFirstOpen) {
                        mScaleInfoBean = null
                    }
                }
            }

        }
    }

    /**
     * 缩放、移动
     * 做释放判空处理！
     * @param: centerX 对应的pdf滑动百分比,centerY 对应的pdf滑动百分比,scale 当前缩放倍数
     */
    private fun onScaleMoveChange(
        scale: Float,
        centerX: Float,
        centerY: Float
    ) {
        // Returns early when the image view is gone.
        val scaleImageView: ScaleImageView? = mScaleImageView ?: return

        // The incoming scale is relative to the image's initial scale. For example, 2 with
        // initialScale 0.5 gives an absolute scale of 1.0.
        val mScale = scale * scaleImageView!!.initialScale
        val mCenter = PointF(centerX, centerY)
        scaleImageView.setScaleAndCenter(mScale, mCenter)
        // Element 0 is the layer scale, and elements 1 and 2 are scroll offsets that are truncated
        // to Int before use.
        val scaleHandwriting: FloatArray = scaleImageView.calculateHandWritingScaleState(
            mScale,
            centerX,
            centerY
        )?: return

        mHandWritingLower?.onScale(scaleHandwriting[0])
        mHandWritingLower?.scroll(
            scaleHandwriting[1].toInt(),
            scaleHandwriting[2].toInt()
        )
        mHandWritingUpper?.onScale(scaleHandwriting[0])
        mHandWritingUpper?.scroll(
            scaleHandwriting[1].toInt(),
            scaleHandwriting[2].toInt()
        )

    }

    /**
     * Ends any open geometry edit on the lower layer and writes its strokes to the local answer
     * file keyed by task, student, index and time. Returns an index entry with one time entry that
     * points at that file. mAnswerUrlBean must be set.
     */
    fun getIndexBean(stuId: Int): TeacherReplyReqBean.ReplyListBean.IndexesBean {
        mHandWritingLower!!.cancelGeometryView()
        val time = mAnswerUrlBean!!.time
        //笔迹
        val answerLocalPath =
            FilePathUtil.getAnswerLocalStrokesFile(mTaskId, stuId, mIndex, time)
        FileUtil.writeFile(answerLocalPath, mHandWritingLower!!.getStrokes(), false)
        return TeacherReplyReqBean.ReplyListBean.IndexesBean(
            mIndex,
            listOf(
                TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(
                    answerLocalPath, time, ""
                )
            )
        )
    }

    /**
     * 获取手写
     */
    fun getHandWritingViews(): List<PdfHandWritingView> {
        // Lower layer first, then upper. Both must exist.
        return mutableListOf(mHandWritingLower!!, mHandWritingUpper!!)
    }

    private fun setScaleImageViewStateChangeListener() {
        // Roles 1 and 2 copy every change to the layers and report it. Other roles copy changes
        // only when not locked, and never send.
        mScaleImageView?.onScaleChanged = { scaleFactor, centerX, centerY ->
            if (mUserRole == 1 || mUserRole == 2) {
                scaleMoveHandwriting(scaleFactor, centerX, centerY)
                onStateChanged(mScaleImageView?.getScaleImageState())
            } else {
                if (!SynHeadBar.isLock) {
                    scaleMoveHandwriting(scaleFactor, centerX, centerY)
                }
            }

        }
        // Sets the size fields before setHandwritingData, so the layers get the right size and
        // restoreStokes stops deferring.
        mScaleImageView!!.onImageLoaded = { sW, sH ->
            mLoadImageView?.loadType = LoadImageView.LoadType.LOAD_SUCCESS
            mLoadImageView!!.isClickable = false
            mLoadImageView!!.setOnClickListener(null)

            mHandwritingWidth = sW
            mHandwritingHeight = sH
            Log.d(TAG, "setScaleImageViewStateChangeListener: mHandwritingWidth=${mHandwritingWidth} mHandwritingHeight=${mHandwritingHeight}")
            //设置手写区域大小并恢复笔迹
            setHandwritingData()
            if (mUserRole == 1 || mUserRole == 2) {
                // Example: 1200x800 gives 1.5, which is stored as both the width and the height
                // ratio.
                val ratioW = sW*1f / sH
                if (mImageRatioBean == null) {
                    mImageRatioBean = SynSimpleImageRatioBean(ratioW, ratioW)
                } else {
                    mImageRatioBean!!.imageWidthRatio = ratioW
                    mImageRatioBean!!.imageHeightRatio = ratioW
                }
                // Stores the initial state without sending it.
                setScaleInfoAndSend(mScaleImageView?.getScaleImageState(), false)
                callOnHandWritingParamChange()
                mLoadSuccessObserver?.onImageLoadSuccess()
                callScaleChange(mScaleImageView?.getScaleImageState())
            } else {
                //按图片初始缩放和中心同步画板
                mScaleImageView?.let {
                    val initialCenter: FloatArray? = it.initialCenter
                    if (initialCenter != null) {
                        scaleMoveHandwriting(
                            it.initialScale,
                            initialCenter[0],
                            initialCenter[1]
                        )
                    }
                }
            }
            //图片加载完成回调
            stuLoadTeaImageSuccess?.invoke()
        }
        // On failure, the loading view becomes clickable and routes taps to onClick, which
        // reloads.
        mScaleImageView!!.onImageFailure = {
            HLog.d(TAG, "onLoadFailed: \u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d\u56fe\u7247")
            mLoadImageView!!.loadType = LoadImageView.LoadType.LOAD_FAIL
            mLoadImageView!!.isClickable = true
            mLoadImageView!!.setOnClickListener(this)
        }
    }

    /**
     * pdf移动需要适当移动画板
     */
    private fun scaleMoveHandwriting(scale: Float, scrollXPag: Float, scrollYPag: Float) {
        // Returns early when the image view is gone or no handwriting state can be computed.
        val scaleImageView: ScaleImageView? = mScaleImageView ?: return
        val scaleHandwriting: FloatArray? =
            scaleImageView!!.calculateHandWritingScaleState(scale, scrollXPag, scrollYPag)
        scaleHandwriting ?: return
        mHandWritingLower?.onScale(scaleHandwriting[0])
        mHandWritingLower?.scroll(
            scaleHandwriting[1].toInt(),
            scaleHandwriting[2].toInt()
        )
        mHandWritingUpper?.onScale(scaleHandwriting[0])
        mHandWritingUpper?.scroll(
            scaleHandwriting[1].toInt(),
            scaleHandwriting[2].toInt()
        )
        // The listener receives the computed handwriting state, not the image state.
        onImageScaleChanged?.invoke(scaleHandwriting)
    }


    /**
     * Sizes the layers before restoring strokes, because restoreStokes depends on
     * mHandwritingWidth.
     */
    private fun setHandwritingData() {
        setViewLayoutParams(mHandWritingLower)
        setViewLayoutParams(mHandWritingUpper)
        mHandWritingLower?.setCanDraw(mUserRole == 1 || mUserRole == 2)
        // Drawing is turned on for both layers here, for roles 1 and 2 only.
        mHandWritingUpper?.setCanDraw(mUserRole == 1 || mUserRole == 2)
        mHandWritingLower?.visibility = View.VISIBLE
        restoreStokes(false, mStrokesLower)//恢复笔迹
        callOnStrokeLoad()

        restoreStokes(true, mStrokesUpper)//恢复笔迹
        // Recomputed after every load from the upper strokes that were passed to setContent.
        mHasScratchPaper = SimpleHandWritingViewHelper.getWidthAndHeight2(mStrokesUpper) != null
    }

    /**
     * 设置手写笔迹布局参数
     */
    private fun setViewLayoutParams(handWritingView: RecordPdfHandWritingView?) {
        LLog.d(TAG, "setViewLayoutParams: handWritingView=${handWritingView} mHandwritingWidth=${mHandwritingWidth} mHandwritingHeight=${mHandwritingHeight}")
        handWritingView?.apply {
            // Expects the layer to already have layout params, and reassigns them so the new size
            // is applied.
            val childLayoutParams = layoutParams
            childLayoutParams.width = mHandwritingWidth
            childLayoutParams.height = mHandwritingHeight
            layoutParams = childLayoutParams
        }
    }

    /**
     * 图片操作监听
     */
    private fun onStateChanged(scaleImageState: FloatArray?) {
        // A null or false tag means a local gesture, and true means scaleTo caused the change.
        // Role 2 swallows its first local change. All other local changes are stored and sent,
        // subject to the role and selection checks.
        if (mScaleImageView!!.getTag(R.id.gesture_frame_layout_tag_key) == null || mScaleImageView!!.getTag(
                R.id.gesture_frame_layout_tag_key
            ) == false
        ) {

            if (mUserRole == 2) {
                if (mIsFirstOpen) {
                    mIsFirstOpen = false
                } else {
                    setScaleInfoAndSend(scaleImageState, true)
                }
            } else {
                setScaleInfoAndSend(scaleImageState, true)
            }
        }
        // Reset so the next change is treated as local.
        mScaleImageView!!.setTag(R.id.gesture_frame_layout_tag_key, false)

        // Listeners hear about the change only once the scale info exists.
        if (mScaleInfoBean != null) {
            callScaleChange(scaleImageState)
        }
    }

    /**
     * 设置图片宽高比并重新加载
     */
    fun setImageRatioBean(imageRatioBean: SynSimpleImageRatioBean?) {
        // Even a null ratio triggers a reload. On the student path, a null ratio while locked
        // leaves the image unloaded.
        mImageRatioBean = imageRatioBean
        reloadContent()
        Log.d(TAG, "setImageRatioBean setContent: mImageRatioBean=$mImageRatioBean")
    }

    fun reloadContent() {
        Log.d(TAG, "setContentBySelf setContent: 333")
        // Replays the last URL and the current pending strokes through the full load path.
        setContent(mImgUrl, mStrokesLower, mStrokesUpper)
    }

    /**
     * Index, material flag and app flag are fixed at creation. A later change to mIndex does not
     * update an existing bean.
     */
    private fun initScaleInfoBean() {
        if (mScaleInfoBean == null) {
            mScaleInfoBean =
                SynScaleInfoBean().apply {
                    scale = 0f
                    index = mIndex
                    isM = mIsMaterial
                    isS = RoleJudgmentHelper.getInstance().isSimpleApp
                }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.e(TAG, "onAttachedToWindow: $this \u624b\u5199\uff1a $mHandWritingLower  \u76d1\u542c\uff1a ${mHandWritingLower?.getHandWritingListener()}")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the observer on detach, so a load that finishes after detach does not report to
        // it.
        mLoadSuccessObserver = null
    }

    fun clearHandWritingView() {
        // Clears through the layers' own listeners only when no stateListener is set.
        if (stateListener == null) {
            mHandWritingLower?.getHandWritingListener()?.clearHandWritingView()
            mHandWritingUpper?.getHandWritingListener()?.clearHandWritingView()
        }
    }

}
