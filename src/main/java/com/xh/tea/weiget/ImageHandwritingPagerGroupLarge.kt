/*
 * Shows one zoomable image page with two stacked stroke layers, a scratch-paper button and a
 * recording label on top of it. setContent stores the URL, the stroke strings and the label list,
 * then starts a download. The ScaleImageView's load callback sizes both layers to the displayed
 * image, restores the strokes according to the teacher/student role and answer state, and fires
 * mImageCreateSuccessObserver. That callback is only registered in onAttachedToWindow, so the
 * layers are configured only if the image finishes loading after the view is attached. Zoom and
 * pan on the image are mirrored onto both layers and reported through stateListener.
 * saveStudentAnswerImage loads the image again and draws both layers onto a copy in the
 * background, writing a WEBP file.
 */
package com.xh.tea.weiget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xh.business_module.R
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.inter.ISaveStrokesBitmapObserver
import com.xh.comm.utils.ImageUtils
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.comm.utils.SimpleHandWritingViewHelper
import com.xh.comm.utils.SimpleImageUtils
import com.xh.comm.weiget.PdfBasicHandWritingView
import com.xh.common.base.ScreenConfig
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.Utils
import com.xh.common.widget.ScaleImageView
import com.xh.player.widget.RecordPdfHandWritingView
import com.xh.tea.bean.req.ImageRecordReqBean
import com.xh.tea.manager.SingleCorrectPagerClickListener
import com.pelnotor.xh_handwriting.HandWritingView
import com.pelnotor.xh_handwriting.HandWritingViewHelper
import frame.view.LoadImageView
import java.util.ArrayList

/**
 * 图片批注的单页控件
 * 包含底图和上下两套笔迹，底图支持缩放
 */
private typealias  DrawableListener = () -> Unit


/**
 * Page view holding one base image plus a lower and an upper stroke layer; mIndex identifies the
 * page in every callback except onScaleChange.
 */
class ImageHandwritingPagerGroupLarge @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Used as the log tag and also as the payload of the "image_note_click" message in onClick.
     */
    private val TAG = "ImageHandwritingPagerGroupLarge"

    /**
     * 当前item的下标
     */
    var mIndex = 0

    //图片的地址
    private var mImgUrl: String? = null

    //下层笔迹
    private var mStrokesLower: String? = null

    //上层笔迹
    private var mStrokesUpper: String? = null

    /**
     * Recording labels for this page; only the first entry is shown, via setLabel.
     */
    private var mSmallClassInfoList: List<ImageRecordReqBean.ImageSmallClassInfo>? = null

    /**
     * 录音标签列表为空时为true
     */
    private var mIsCanGetImg = false

    /**
     * 笔迹视图的宽高(图片加载完成后的显示尺寸)
     */
    private var mHandwritingWidth = 0
    /**
     * Both sizes stay 0 until onImageLoaded, so setViewLayoutParams called earlier would give the
     * layers a zero size.
     */
    private var mHandwritingHeight = 0

    /**
     * 判定是否是老师的客户端
     */
    private var mIsTeacher = RoleJudgmentHelper.getInstance().isTeacherClient()

    /**
     * 是否为预览模式，预览模式下老师端的笔迹不可书写
     */
    var mIsPreviewMode = false

    /**
     * 答题状态，决定学生端上层笔迹的显示和是否可书写
     */
    var mAnswerState = 0

    //加载状态视图
    private var mLoadImageView: LoadImageView? = null
    /**
     * Source of the displayed image, of the load callback that drives layer setup, and of the
     * scale state copied to the layers.
     */
    var mScaleImageView: ScaleImageView? = null

    /**
     * On the teacher client this is the main writing layer; on the student client it is read-only
     * when content is set, and hidden when it has no strokes.
     */
    var mHandWritingLower: PdfBasicHandWritingView? = null
    /**
     * Second layer, shown with a translucent white background when used as scratch paper; its
     * visibility and drawing also follow setScratchPaperVisible.
     */
    var mHandWritingUpper: PdfBasicHandWritingView? = null
    /**
     * Toggles the scratch paper; it is hidden for teachers and only shown to students in answer
     * state 0 when upper strokes exist.
     */
    private var mBtnScratchPaper: ImageView? = null

    /**
     * 录音标签相关UI
     */
    private var llRecordLabel: LinearLayout? = null
    private var tvLabelTime: TextView? = null
    private var mTvResend: TextView? = null
    private var mIvRecord: ImageView? = null

    /**
     * 上下两套笔迹的缩放比例
     * 笔迹是按保存时的尺寸记录的，
     * 因此在不同的分辨率下需要进行缩放
     */
    private var mScaleSizeLower = 0f
    /**
     * Both factors stay at 1.0 from init until initStrokesScaleSize runs on image load.
     */
    private var mScaleSizeUpper = 0f

    //笔迹发生变化时的回调
    var mStokesChangeObserver: DrawableListener? = null

    //结束编辑(保存或取消)时的回调
    var mCancelEditObserver: DrawableListener? = null

    //用于标识当前是否已经依附于window
    private var mIsAttaching = false

    //底图和笔迹设置完成的回调
    var mImageCreateSuccessObserver: ((Int) -> Unit)? = null

    /**
     * 草稿纸是否可见
     */
    var mScratchPaperVisible = false

    //图片缩放状态的监听
    var stateListener: ImageStateListener? = null

    /**
     * 图片的缩放的监听
     */
    interface ImageStateListener {
        //分别是：缩放比例、x偏移、y偏移
        fun onScaleChange(index: Int, scale: Float, offsetX: Float, offsetY: Float)

        //笔迹视图的尺寸以及原图的尺寸
        fun onHandWritingParamChange(
            mHandwritingWidth: Int,
            mHandwritingHeight: Int,
            sourceImageWidth: Int,
            sourceImageHeight: Int
        )
    }

    /**
     * Inflates the layout into this view. Both layers start non-drawable; drawing is enabled later
     * by setOtherContent or setScratchPaperVisible.
     */
    init {
        val inflate =
            inflate(context, R.layout.layout_image_handwriting_pager_group_large, this)
        mLoadImageView = inflate.findViewById(R.id.liv_loading)
        mScaleImageView = inflate.findViewById(R.id.scale_image_view)
        mHandWritingLower = inflate.findViewById(R.id.hand_writing_image_lower)
        mHandWritingUpper = inflate.findViewById(R.id.hand_writing_image_upper)
        mBtnScratchPaper = inflate.findViewById(R.id.iv_image_scratch_paper)
        llRecordLabel = inflate.findViewById(R.id.ll_record_label1)
        tvLabelTime = inflate.findViewById(R.id.tv_label_time1)
        mTvResend = inflate.findViewById(R.id.tv_resend1)
        //录音标识图片
        mIvRecord = inflate.findViewById(R.id.iv_record1)

        mBtnScratchPaper!!.setImageDrawable(
            OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.simple_icon_scratch_paper_selector)
        )
        mBtnScratchPaper!!.setOnClickListener(this)
        mHandWritingLower!!.setCanDraw(false)
        mHandWritingUpper!!.setCanDraw(false)

        //特殊设备上处理滑动冲突
        if (HandWritingViewHelper.isSpecialDevice()) {
            // On devices matched by isSpecialDevice, both layers are given the image view through
            // setActionDownView.
            mHandWritingLower!!.setActionDownView(mScaleImageView)
            mHandWritingUpper!!.setActionDownView(mScaleImageView)
        }
        // A factor of 1.0 draws strokes at their recorded size until the real factors are
        // computed.
        mScaleSizeLower = 1.0f
        mScaleSizeUpper = 1.0f
    }

    /**
     * 设置监听
     */
    private fun setListener() {
        // Only the teacher client gets the editing callbacks; the scale and load listeners are
        // registered for every role.
        if (mIsTeacher) {
            setMotionEventCallback()
            setGeometryViewListener()
            setAreaOperationListener()
            setDrawTypeChangedListener()
        }
        setScaleImageViewStateChangeListener()
    }

    private fun setScaleImageViewStateChangeListener() {
        // The callback's arguments are passed on, but onScaleMoveChange reads the scale state back
        // from the view itself.
        mScaleImageView!!.onScaleChanged = { scale, centerX, centerY ->
            onScaleMoveChange(scale, centerX, centerY)
        }
        // w and h are the displayed image size. The scale factors must be computed before
        // setOtherContent, because it hands them to the layers when restoring strokes.
        mScaleImageView!!.onImageLoaded = { w, h ->
            mLoadImageView?.loadType = LoadImageView.LoadType.LOAD_SUCCESS
            //保存图片的宽度和高度
            mHandwritingWidth = w
            mHandwritingHeight = h

            //需要对比分辨率进行调整
            initStrokesScaleSize()
            setViewLayoutParams(mHandWritingLower)
            setViewLayoutParams(mHandWritingUpper)

            //最后设置其他信息
            setOtherContent()
        }
    }

    /**
     * Keeps both stroke layers aligned with the zoomed or panned image. The layer transform comes
     * from calculateHandWritingScaleState: element 0 is the scale, elements 1 and 2 are scroll
     * offsets.
     */
    private fun onScaleMoveChange(scale: Float, offsetX: Float, offsetY: Float) {
        mScaleImageView?.let {
            //设置笔迹的操作
            val hwOutValues: FloatArray = it.calculateHandWritingScaleState() ?: return
            mHandWritingLower?.onScale(hwOutValues[0])
            // Offsets are truncated to whole pixels, e.g. 12.9 becomes 12.
            mHandWritingLower?.scroll(hwOutValues[1].toInt(), hwOutValues[2].toInt())
            mHandWritingUpper?.onScale(hwOutValues[0])
            mHandWritingUpper?.scroll(hwOutValues[1].toInt(), hwOutValues[2].toInt())

            val imageState = it.getScaleImageState()
            //返回给管理层，告诉当前的缩放量
            stateListener?.onScaleChange(0, imageState[0], imageState[1], imageState[2])
        }
    }

    /**
     * 初始化笔迹的缩放
     */
    private fun initStrokesScaleSize() {
        // Each layer gets its own factor from its stroke string and the displayed width, since the
        // two strings are restored independently.
        mScaleSizeLower = SimpleHandWritingViewHelper.calculateScaleWidthSize(
            mStrokesLower, mHandwritingWidth
        )
        mScaleSizeUpper = SimpleHandWritingViewHelper.calculateScaleWidthSize(
            mStrokesUpper, mHandwritingWidth
        )
    }

    /**
     * Whenever the draw type changes on either layer, that layer's no-path-pen flag is reset to
     * false.
     */
    private fun setDrawTypeChangedListener() {
        mHandWritingLower?.setDrawTypeListener {
            mHandWritingLower?.setNoPathPen(false)
        }
        mHandWritingUpper?.setDrawTypeListener {
            mHandWritingUpper?.setNoPathPen(false)
        }
    }

    /**
     * Saving an area edit counts as a stroke change and also ends editing; cancelling only ends
     * editing.
     */
    private fun setAreaOperationListener() {
        mHandWritingLower!!.setAreaOperationListener(object :
            HandWritingView.IAreaActionListener {
            override fun onSave(
                rectF: RectF,
                actionType: Int, scaleSize: Float, postTranslationY: Float
            ) {
                mStokesChangeObserver?.invoke()
                mCancelEditObserver?.invoke()
            }

            override fun onCancel(actionType: Int) {
                mCancelEditObserver?.invoke()
            }
        })
        mHandWritingUpper!!.setAreaOperationListener(object :
            HandWritingView.IAreaActionListener {
            override fun onSave(
                rectF: RectF,
                actionType: Int, scaleSize: Float, postTranslationY: Float
            ) {
                mStokesChangeObserver?.invoke()
                mCancelEditObserver?.invoke()
            }

            override fun onCancel(actionType: Int) {
                mCancelEditObserver?.invoke()
            }
        })
    }

    /**
     * Geometry save and cancel both only end editing; neither reports a stroke change here.
     */
    private fun setGeometryViewListener() {
        mHandWritingLower!!.setGeometryViewListener(object :
            HandWritingView.IGeometryViewListener {
            override fun onCancelGeometry(handWritingView: HandWritingView?) {
                mCancelEditObserver?.invoke()
            }

            override fun onSaveGeometry(handWritingView: HandWritingView?) {
                mCancelEditObserver?.invoke()
            }
        })
        mHandWritingUpper!!.setGeometryViewListener(object :
            HandWritingView.IGeometryViewListener {
            override fun onCancelGeometry(handWritingView: HandWritingView?) {
                mCancelEditObserver?.invoke()
            }

            override fun onSaveGeometry(handWritingView: HandWritingView?) {
                mCancelEditObserver?.invoke()
            }
        })
    }


    /**
     * After each motion event a change is reported when the layer flags a stroke change or still
     * holds any strokes. A non-empty layer therefore notifies on every event.
     */
    private fun setMotionEventCallback() {
        mHandWritingLower!!.setMotionEventCallback { event: MotionEvent ->
            mHandWritingLower?.let {
                if (it.isStrokeChange) {
                    mStokesChangeObserver?.invoke()
                } else {
                    if (!TextUtils.isEmpty(it.getStrokes(true))) {
                        mStokesChangeObserver?.invoke()
                    }
                }
            }
        }
        mHandWritingUpper!!.setMotionEventCallback { event: MotionEvent ->
            mHandWritingUpper?.let {
                if (it.isStrokeChange) {
                    mStokesChangeObserver?.invoke()
                } else {
                    if (!TextUtils.isEmpty(it.getStrokes(true))) {
                        mStokesChangeObserver?.invoke()
                    }
                }
            }
        }
    }

    /**
     * Only the scratch-paper button is registered with this listener here. The background id case
     * posts "image_note_click" unless isShowWxQrCode is true.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_image_scratch_paper -> {
                setScratchPaperVisible(!mScratchPaperVisible)
            }
            R.id.iv_simple_topic_image_background -> {
                if (!ScreenConfig.isShowWxQrCode()) {
                    ContextMessage.sendMsg("image_note_click", TAG)
                }
            }
        }
    }

    /**
     * Only stores data and starts loading; the layers are not touched until the image load
     * callback runs.
     */
    fun setContent(
        imgUrl: String?, smallClassInfos: List<ImageRecordReqBean.ImageSmallClassInfo>?,
        strokesFirst: String?, strokesSecond: String?
    ) {
        mImgUrl = imgUrl
        mSmallClassInfoList = smallClassInfos
        mStrokesLower = strokesFirst
        mStrokesUpper = strokesSecond

        // True when the label list is null or empty.
        mIsCanGetImg = if (smallClassInfos == null || smallClassInfos.isEmpty()) {
            true
        } else {
            false
        }

        loadImage()
    }


    /**
     * mImgUrl must be non-null here, as it is asserted with !!.
     */
    private fun loadImage() {
        mLoadImageView?.loadType = LoadImageView.LoadType.LOADING

        // downloadOnly yields a local file path. setImage then displays it at the real screen
        // width, and the view later fires onImageLoaded.
        SmartGlideUtil2.downloadOnly(context, mImgUrl!!) { imagePath ->
            mScaleImageView?.let {
                it.setImage(imagePath, SimpleCommonUtils.getRealWidth())
            }
        }
    }


    /**
     * 加载其他内容和位置的布局
     */
    private fun setOtherContent() {
        // Applies labels and stroke layers once the image size is known. Both stroke strings must
        // be non-null here, as they are asserted with !!.
        setLabel(mSmallClassInfoList)

        //设置不同的效果
        if (mIsTeacher) {
            // Teacher: the lower layer is visible and drawable except in preview mode; the upper
            // layer is restored but hidden.
            setHandwritingViewConfig(
                mHandWritingLower!!, View.VISIBLE,
                !mIsPreviewMode, mScaleSizeLower, mStrokesLower!!
            )
            setHandwritingViewConfig(
                mHandWritingUpper!!, View.GONE,
                !mIsPreviewMode, mScaleSizeUpper, mStrokesUpper!!
            )

            // Translucent white so the upper layer reads as a sheet over the image when shown as
            // scratch paper.
            mHandWritingUpper!!.setBackgroundColor(Utils.getColor(R.color.color_ccffffff))
            //老师端隐藏草稿纸按钮
            mBtnScratchPaper!!.visibility = View.GONE
        } else {
            //学生端下层笔迹为空时隐藏
            setHandwritingViewConfig(
                mHandWritingLower!!, if (TextUtils.isEmpty(mStrokesLower))
                    View.GONE else View.VISIBLE,
                false, mScaleSizeLower, mStrokesLower!!
            )

            //根据不同的状态设置上层笔迹
            when (mAnswerState) {
                //状态为0时，上层笔迹隐藏，有上层笔迹时显示草稿纸按钮
                0 -> {
                    // Answer state 0: the upper layer is restored hidden and read-only.
                    setHandwritingViewConfig(
                        mHandWritingUpper!!, View.GONE,
                        false, mScaleSizeUpper, mStrokesUpper!!
                    )

                    // The button appears only when the upper layer has something to show.
                    mBtnScratchPaper!!.visibility =
                        if (TextUtils.isEmpty(mStrokesUpper)) View.GONE else View.VISIBLE
                    mHandWritingUpper!!.setBackgroundColor(Utils.getColor(R.color.color_ccffffff))
                }
                //状态为1或4时，上层笔迹可见且可书写
                1, 4 -> {
                    // States 1 and 4 are the only ones where a student can write on the upper
                    // layer.
                    setHandwritingViewConfig(
                        mHandWritingUpper!!, View.VISIBLE,
                        true, mScaleSizeUpper, mStrokesUpper!!
                    )
                    mBtnScratchPaper!!.visibility = View.GONE
                }
                else -> {
                    // Any other state, such as 2 or 3, shows the upper strokes read-only.
                    setHandwritingViewConfig(
                        mHandWritingUpper!!, View.VISIBLE,
                        false, mScaleSizeUpper, mStrokesUpper!!
                    )
                    mBtnScratchPaper!!.visibility = View.GONE
                }
            }

        }

        // Reached for both roles, so the success callback fires once per image load.
        HLog.d(TAG, "onResourceReady: 底图设置成功")
        //告诉调用层，已经设置完了
        mImageCreateSuccessObserver?.invoke(mIndex)
    }

    /**
     * The scale offset is set before restoring so the restored strokes use it. clear runs first so
     * strokes from an earlier setContent do not remain.
     */
    private fun setHandwritingViewConfig(
        handWritingView: HandWritingView, visibility: Int,
        canDraw: Boolean, scalSize: Float, strokes: String
    ) {
        handWritingView.visibility = visibility
        handWritingView.setCanDraw(canDraw)
        handWritingView.setStrokesScaleOffset(scalSize)
        handWritingView.clear()
        handWritingView.restoreToImage(strokes)
    }


    /**
     * 设置笔迹的宽度和高度
     *
     * @param handWritingView
     */
    fun setViewLayoutParams(handWritingView: RecordPdfHandWritingView?) {
        // A null view is ignored. Both layers get the displayed image size so stroke coordinates
        // match image pixels on screen.
        if (handWritingView != null) {
            val layoutParams = handWritingView.getLayoutParams()
            layoutParams.width = mHandwritingWidth
            layoutParams.height = mHandwritingHeight
            handWritingView.setLayoutParams(layoutParams)
        }
    }

    /**
     * 设置标签数据
     *
     * @param list
     */
    private fun setLabel(list: List<ImageRecordReqBean.ImageSmallClassInfo>?) {
        // Shows the label container when the list has at least one entry; a null list counts as
        // size 0.
        if (llRecordLabel != null) {
            llRecordLabel!!.visibility = if ((list?.size ?: 0) >= 1) {
                View.VISIBLE
            } else View.GONE
        }

        //设置录音标签
        setLabel(
            llRecordLabel!!, tvLabelTime!!, mTvResend!!, mIvRecord!!,
            if (list == null || list.isEmpty()) null else list[0])
    }

    /**
     * 设置录音标签内容
     */
    private fun setLabel(
        llRecordLabel: LinearLayout, tvLabelTime: TextView,
        tvLabelResend: TextView, ivRecord: ImageView,
        smallClass: ImageRecordReqBean.ImageSmallClassInfo?
    ) {
        // The info is kept on the tag so the click handlers read whatever was set last. A null
        // info also clears the tag before hiding the label.
        llRecordLabel.tag = smallClass
        if (smallClass == null) {
            //不存在录音
            llRecordLabel.visibility = View.GONE
            return
        }

        // A teacher sees only the resend text for a recording not yet uploaded; a student sees the
        // duration even in that case.
        if (smallClass.isUnUpload() && mIsTeacher) {
            //未上传，显示"重新发送"按钮
            llRecordLabel.visibility = View.VISIBLE
            ivRecord.visibility = View.GONE
            tvLabelResend.visibility = View.VISIBLE
            tvLabelTime.visibility = View.GONE
        } else {
            llRecordLabel.visibility = View.VISIBLE
            ivRecord.visibility = View.VISIBLE
            tvLabelResend.visibility = View.GONE
            tvLabelTime.visibility = View.VISIBLE

            // getTime is converted to Long and formatted by getStringTime.
            tvLabelTime.text = SimpleCommonUtils.getStringTime(smallClass.getTime().toLong())
        }

        // The click is forwarded with this page's index to the shared listener, which may be null.
        llRecordLabel.setOnClickListener { v ->
            val onItemClickListener =
                SingleCorrectPagerClickListener.newInstance().onItemClickListener
            val info = v.tag as ImageRecordReqBean.ImageSmallClassInfo
            onItemClickListener?.onItemClick(mIndex, info)
        }

        // Long click is only attached for a teacher on an uploaded recording.
        if (!smallClass.isUnUpload() && mIsTeacher) {
            llRecordLabel.setOnLongClickListener { v ->
                val onItemClickListener =
                    SingleCorrectPagerClickListener.newInstance().onItemClickListener
                val info = v.tag as ImageRecordReqBean.ImageSmallClassInfo
                onItemClickListener?.onItemLongClick(mIndex, info)
                true
            }
        }
    }


    /**
     * 根据json刷新录音标签
     *
     * @param wkJson 录音标签列表的json，为空时不显示标签
     */
    fun refreshUi(wkJson: String?) {
        // A blank string becomes an empty list, which hides the label. The JSON text "null" makes
        // Gson return null, which is handled the same way.
        val smallClasses: MutableList<ImageRecordReqBean.ImageSmallClassInfo>?
        if (!TextUtils.isEmpty(wkJson)) {
            val type = object : TypeToken<MutableList<ImageRecordReqBean.ImageSmallClassInfo>>() {}.type
            smallClasses = Gson().fromJson(
                wkJson, type
            )
        } else {
            smallClasses = ArrayList()
        }

        // Recomputed with the same empty-or-null rule as setContent.
        mIsCanGetImg = smallClasses == null || smallClasses.isEmpty()
        setLabel(smallClasses)
    }

    /**
     * 获取下层笔迹，去掉首尾的空白字符
     */
    fun getLowerStrokes(): String {
        // Trims every character at or below the space character, including control characters. An
        // empty result means the layer has no strokes.
        return mHandWritingLower!!.getStrokes(true).trim { it <= ' ' }
    }

    /**
     * 获取上层笔迹，去掉首尾的空白字符
     */
    fun getUpperStrokes(): String {
        return mHandWritingUpper!!.getStrokes(true).trim { it <= ' ' }
    }


    /**
     * 清空上层笔迹
     */
    fun clearTeaScratchStrokes() {
        // Clears only the upper layer; the lower layer and the stored mStrokesUpper are untouched.
        mHandWritingUpper?.clear()
    }

    /**
     *
     * 恢复上层笔迹
     * @param strokes 笔迹
     */
    fun reloadTeaScratchStrokes(strokes: String?) {
        // A null string leaves the current strokes in place, while an empty string clears them
        // before restoring.
        if (strokes == null) {
            return
        }
        mHandWritingUpper?.clear()
        mHandWritingUpper?.restoreToImage(strokes)
    }

    /**
     * 保存答图：下载底图并把笔迹绘制在图片上，之后将其文件路径返回。
     * checkIsEmpty为true且上层笔迹为空时，不生成图片，直接返回空路径
     */
    fun saveStudentAnswerImage(
        checkIsEmpty: Boolean,
        observer: ISaveStrokesBitmapObserver?
    ) {
        // When checkIsEmpty is true and the upper layer has no strokes, nothing is loaded. Success
        // is reported with an empty path. Otherwise the source image is fetched with the DATA disk
        // cache; a failed load or a null bitmap is also reported with an empty path.
        if (!checkIsEmpty || !TextUtils.isEmpty(getUpperStrokes())) {
            SmartGlideUtil.getInstance()
                .loadImage(mImgUrl, DiskCacheStrategy.DATA, SaveStudentAnswerImageObserver(observer, this))
        } else {
            // The empty path is reported as success with this page's index.
            observer?.onSaveSuccess(mIndex, "")
        }

    }

    /**
     * Strokes are drawn into a mutable copy of the loaded bitmap, so the loader's cached bitmap
     * stays as loaded. This runs in call(), off the main thread. The path reaches the observer
     * through onResult.
     */
    internal fun saveImageContent(resource: Bitmap, observer: ISaveStrokesBitmapObserver?) {
        // Each layer is rendered as ARGB_4444 and resized to the bitmap's width, then drawn at the
        // origin. For example, a layer shown 1080 px wide over a 2160 px image is scaled to 2160
        // so the strokes line up.
        object : AbstractRxAsyncTask<String>() {
            override fun call(): String {
                HLog.d(
                    TAG, "transform: " +
                            "开始 index=${mIndex},url=${mImgUrl}的图片的绘制......."
                )
                val startTime = System.currentTimeMillis()
                // Only the width drives the layer resizing; scaleHeight is used just for logging.
                val scaleWidth = resource.width
                val scaleHeight = resource.height
                HLog.d(TAG, "transform: scaleWidth=$scaleWidth scaleHeight=$scaleHeight")

                //绘制下层笔迹
                val answerBitmap = resource.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = Canvas(answerBitmap)
                // Empty layers are skipped; the lower layer is drawn first, so the upper one lands
                // on top.
                if (!TextUtils.isEmpty(mHandWritingLower!!.getStrokes(true))) {
                    canvas.drawBitmap(
                        SimpleImageUtils.appointBitmapWidthToFixedWidthWithoutOpenGlRenderLimitValue(
                            mHandWritingLower!!.getBitmap(Bitmap.Config.ARGB_4444, false),
                            scaleWidth
                        ), 0f, 0f, null
                    )
                }

                //绘制上层笔迹
                if (!TextUtils.isEmpty(mHandWritingUpper!!.getStrokes(true))) {
                    canvas.drawBitmap(
                        SimpleImageUtils.appointBitmapWidthToFixedWidthWithoutOpenGlRenderLimitValue(
                            mHandWritingUpper!!.getBitmap(Bitmap.Config.ARGB_4444, false),
                            scaleWidth
                        ), 0f, 0f, null
                    )
                }

                HLog.d(
                    TAG, "transform: " +
                            "结束index=${mIndex}的图片的绘制......." +
                            " 耗时=${System.currentTimeMillis() - startTime}"
                )

                //保存
                val path = FilePathUtil.getFilePathWithTime(mIndex, ".webp")
                // The file name is built from mIndex and the time, then written as WEBP.
                ImageUtils.save(answerBitmap, path, Bitmap.CompressFormat.WEBP)

                HLog.d(
                    TAG, "transform: " +
                            "结束index=${mIndex}的图片的保存......." +
                            " 总耗时=${System.currentTimeMillis() - startTime}"
                )
                return path
            }

            /**
             * Delivered through the task's onResult, with this page's index, once call() returns
             * the path.
             */
            override fun onResult(path: String) {
                observer?.onSaveSuccess(mIndex, path)
            }
        }.execute()
    }

    /**
     * 依附窗口时设置监听
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mIsAttaching = true

        // Listeners are set again on every attach, so a re-attached view keeps its callbacks.
        setListener()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the flag changes here; the listeners set on attach stay registered.
        mIsAttaching = false
    }

    /**
     * 获取当前在使用的笔迹视图
     */
    fun getCurrentWriteHandWritingView(): HandWritingView? {
        //草稿纸可见时为上层笔迹，否则为下层笔迹
        return if (mScratchPaperVisible)
            // Callers get the layer that currently takes input, based on the scratch-paper flag.
            mHandWritingUpper
        else
            mHandWritingLower
    }

    /**
     * 设置草稿纸是否可见
     */
    fun setScratchPaperVisible(isSelect: Boolean) {
        // The button's selected state follows the flag. handleEditable runs on both layers before
        // their visibility and drawing change.
        mScratchPaperVisible = isSelect
        mBtnScratchPaper?.isSelected = isSelect

        mHandWritingLower?.handleEditable()
        mHandWritingUpper?.handleEditable()

        // INVISIBLE rather than GONE, so the hidden layer keeps its size and position over the
        // image.
        mHandWritingUpper?.visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
        if (isSelect) {
            mHandWritingLower?.setCanDraw(false)
            // The upper layer is drawable only on the teacher client. Closing scratch paper makes
            // the lower layer drawable for both roles.
            mHandWritingUpper?.setCanDraw(mIsTeacher)
        } else {
            mHandWritingLower?.setCanDraw(true)
            mHandWritingUpper?.setCanDraw(mIsTeacher)
        }
    }


    /**
     * 获取图片的路径地址
     */
    fun getImagePath(): String? {
        // Null when the image view is missing; otherwise whatever path the view holds, which may
        // itself be null before loading.
        mScaleImageView?.let {
            return it.imagePath
        }
        return null
    }

    /**
     * 获取图片视图的区域
     */
    fun getImageRect(): Rect? {
        var rect: Rect? = null
        if (mScaleImageView != null) {
            // getHitRect fills the image view's bounds in this layout's coordinates.
            rect = Rect().apply {
               mScaleImageView?.getHitRect(this)
            }
        }
        return rect
    }

    /**
     * 获取当前图片的缩放状态并回调
     */
    fun getImageScaleInfo() {
        mScaleImageView?.let {
            // Reports the current state on demand, with index 0 as in onScaleMoveChange.
            val imageState = it.getScaleImageState()
            //返回给管理层，告诉当前的缩放量
            stateListener?.onScaleChange(0,imageState[0], imageState[1], imageState[2])
        }
    }

    /**
     * 回调笔迹视图和原图的尺寸
     */
    fun getHandWritingParamChange() {
        mScaleImageView?.let {
            // The displayed size is 0 before the image loads; sWidth and sHeight are the source
            // image size.
            stateListener?.onHandWritingParamChange(
                mHandwritingWidth, mHandwritingHeight,
                it.sWidth,it.sHeight)
        }
    }
}
