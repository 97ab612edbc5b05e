/*
 * Drives a handwriting toolbar that inflates one of three layouts and keeps the chosen tool, pen
 * colour, pen size, graph shape and area operation. It pushes these settings to every
 * HandWritingView registered through setHandWritingViews. Setup runs initAttributes, which builds
 * the pen tables in initPenArray and calls loadLayout; loadLayout wires the buttons and the
 * extra-tool RecyclerView, picks the starting pen from the cached config or the XML values, and
 * calls resetUI. Button clicks, popup-manager callbacks and ILineStateListener calls update the
 * shared selection fields, redraw the icons in initToolTypeView and report a
 * HandWritingToolMoreConfig through mToolConfigChangeObserver. The revoke button's enabled state
 * is recomputed asynchronously from canBackward on each view and the mCurrStep counter.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.OtherToolViewAdapter
import com.xh.handwritingtool.bean.ChoicePenParameterBean
import com.xh.handwritingtool.bean.HandWritingToolConfig
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig
import com.xh.handwritingtool.bean.InitialPenSize
import com.xh.handwritingtool.bean.OtherToolViewParameterBean
import com.xh.handwritingtool.bean.PenColorSelectBean
import com.xh.handwritingtool.bean.PenColorToolBean
import com.xh.handwritingtool.handwritingview.SmartHandWritingView
import com.xh.handwritingtool.handwritingview.SmartPdfHandWritingView
import com.xh.handwritingtool.listener.ILineStateListener
import com.xh.handwritingtool.uils.GraphResConfig
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.uils.HandwritingToolConfigUtil
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.uils.PenResConfig
import com.pelnotor.xh_handwriting.DrawType
import com.pelnotor.xh_handwriting.HandWritingView
import kotlin.jvm.internal.Ref

/**
 * 手写笔工具条
 */
class HandWritingToolViewClean : ConstraintLayout, View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener, ILineStateListener {
    companion object {
        private const val TAG = "HandWritingToolViewClean"
        /**
         * Revoke stays enabled while a view can go back and mCurrStep + MAX_STEP >= 0. mCurrStep
         * drops by one per revoke click and returns to 0 on touch or on new undo history. From 0,
         * the fourth revoke leaves -4, which still passes; the fifth leaves -5, which disables the
         * button.
         */
        private const val MAX_STEP = 4

        /**
         * One view's step of the revoke check in isRevokeEnable: the view can go back and the
         * step budget is not spent -> enabled; once every view of the range has counted itself,
         * the result is posted to the callback.
         */
        @JvmStatic
        fun runClearStep(
            view: HandWritingView, clean: HandWritingToolViewClean, enable: Ref.BooleanRef,
            currIndex: Ref.IntRef, range: IntRange, handler: Handler, callback: ((Boolean) -> Unit)?
        ) {
            // Reads the private step counter of the given toolbar, so this check uses the same
            // rule as isRevokeEnable.
            if (view.canBackward() && clean.mCurrStep + MAX_STEP >= 0) {
                enable.element = true
            }
            // The shared counter advances once per view, and the result is posted only when it
            // passes range.last. For range 0..2 with a counter starting at 0, the third call moves
            // it to 3 and posts enable.
            currIndex.element++
            if (currIndex.element > range.last) {
                // Posting through the handler delivers the result on that handler's looper instead
                // of inside the caller's own step.
                handler.post {
                    callback?.invoke(enable.element)
                }
            }
        }
    }

    //是否支持区域操作按钮
    private var mAreaOperationBtnVisibility = true
    /**
     * Besides showing or hiding the revoke button, this flag feeds the last-button width rules in
     * setLastButtonWidth.
     */
    private var mRevokeBtnVisibility = true

    //供选择的笔颜色列表
    private var mPenColorSelectBeanList: MutableList<PenColorSelectBean> = ArrayList()

    //笔颜色与笔类型对应的笔头图片列表
    private var mPenColorToolBeanList: MutableList<PenColorToolBean> = ArrayList()

    /**
     * Assigned in loadLayout. Most tool methods dereference these with !!, so all three layouts
     * must contain them before any click, reset or redraw.
     */
    private var mBtnLineType: HandwritingToolButton? = null
    private var mBtnTraceEliminationMode: HandwritingToolButton? = null
    private var mBtnRubber: HandwritingToolButton? = null
    private var mBtnGraph: HandwritingToolButton? = null
    private var mBtnCopy: HandwritingToolButton? = null
    private var mBtnAreaOperation: HandwritingToolButton? = null
    private var mBtnRevoke: HandwritingToolButton? = null
    /**
     * Container whose background is made transparent in loadLayout or replaced by
     * setConvertViewBackground.
     */
    private var mClContentLayout: ConstraintLayout? = null

    /**
     * The order fixes the tool indices. Position i is stored as the view's tag_tool_index and
     * compared with the ToolButton constants: line type=0, rubber=1, graph=2, copy=3, area
     * operation=4, trace elimination=5.
     */
    private val mToolViewList: MutableList<View?> = ArrayList()

    //xml属性
    private var mInitialPenColor = 0
    /**
     * Together with mInitialPenColor above (a resolved colour int, also passed as the key to the
     * pen-config cache), this index into PenResConfig.penSizeArray seeds the pen whenever no
     * cached value applies.
     */
    private var mInitialPenSizeIndex = 0
    /**
     * When true, a second tap on the already selected rubber opens the clear-all popup; when
     * false, that tap does nothing.
     */
    var mHasClearFunction = false
    /**
     * Makes the content layout transparent and switches off the wider last button and the rounded
     * left/right highlight shapes.
     */
    var mBackgroundIsTransparent = false
    private var mTraceEliminationVisibility = false
    /**
     * Holds one of the LayoutType constants. It chooses the layout file, the RecyclerView
     * orientation and which highlight shapes are rounded.
     */
    private var mLayoutType = 0
    private var mScratchPaperBtnVisibility = false
    private var mScreenshotBtnVisibility = false
    private var mTakePhotoBtnVisibility = false
    private var mMicroRecordBtnVisibility = false
    private var mCoverBtnVisibility = false
    /**
     * When false, setDefaultPenColor and setColorSelectListVisibility make
     * initDefaultPenColorAndSize skip the cached pen config.
     */
    private var mColorSelectListVisibility = false

    //禁止使用的颜色
    var mHideColorList: MutableList<InitialPenColor>? = null
    /**
     * Holds the optional extra-tool buttons. Its data list is edited in place by the add/remove,
     * select and click-enable helpers below.
     */
    private var mOtherToolViewAdapter: OtherToolViewAdapter? = null

    //默认的笔参数，重置时使用
    private var mDefaultChoicePenParameterBean: ChoicePenParameterBean? = null

    //当前选中的笔参数
    private var mSelectChoicePenParameterBean: ChoicePenParameterBean? = null
    /**
     * 自定义手写view列表
     */
    var mHandWritingViewList: MutableList<HandWritingView>? = null

    /**
     * 选中的笔尺寸
     */
    private var mSelectedPenSize = 0f

    /**
     * 选中的图形类型
     */
    private var mSelectedGraphType: DrawType? = null

    /**
     * 选中的工具按钮下标
     */
    private var mSelectedToolIndex = 0
    /**
     * Each popup manager is created on first use and then reused; dismissPopupWindow closes all of
     * them when the toolbar is detached.
     */
    private var mChoiceLinePopupManager: ChoiceLinePopupManager? = null
    private var mChoiceRubberClearAllPopupManager: ChoiceRubberClearAllPopupManager? = null
    private var mChoiceGraphPopupManager: ChoiceGraphPopupManager? = null
    private var mChoiceAreaOperationPopupManager: ChoiceAreaOperationPopupManager? = null

    /**
     * 选中的区域操作类型
     */
    private var mSelectedAreaOperation = 4

    /**
     * 外部是否会进行处理
     */
    var mIsExternalProcess = false

    /**
     * 是否二次提示
     */
    var mIsTwiceRemind = false

    /**
     * 是否不使用缓存的画笔配置
     */
    private var mUnUseCacheConfig = false

    //当前是否由于几何图形点击引起的编辑
    private var mIsEditable = false

    /**
     * 存储HandWritingView及对应的初始canDraw
     */
    private var handWritingViewHashMap: HashMap<HandWritingView, Boolean>? = HashMap()

    /**
     * 撤销步数计数
     */
    private var mCurrStep = 0

    //是否显示铅笔功能
    var mBrushFunctionIsShow = false

    /**
     * Lists the optional extra tools built in loadLayout: scratch paper, screenshot, take photo,
     * cover and micro record.
     */
    private var mRecyclerViewOtherToolView: RecyclerView? = null

    /**
     * All constructors end in the three-argument one, which only installs the detach listener; the
     * toolbar stays empty until initAttributes inflates a layout.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {

        // Detaching closes any open tool popup, so no popup stays on screen after the toolbar
        // leaves its window.
        addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                dismissPopupWindow()
            }
        })
    }

    /**
     * 将所有颜色笔样式放入集合中
     * 保存笔颜色及对应的资源
     */
    private fun initPenArray(isTeacher: Boolean) {
        // Builds two tables: one PenColorSelectBean per palette colour, and one PenColorToolBean
        // per colour and draw-type pair. With C colours and T draw types, each call appends C*T
        // tool entries, with colour i and type k at offset i*T+k.
        val initialPenColorArrays = PenResConfig.initialPenColorArrays(isTeacher)

        //全部的笔尖类型
        val penDrawTypeList: List<DrawType> = PenResConfig.penDrawTypeList

        //全部的笔颜色
        for (i in initialPenColorArrays.indices) {
            // The palette resource id is kept next to its resolved colour int; lookups elsewhere
            // compare the int.
            val penColorRes = initialPenColorArrays[i].code
            val colorCode = HandToolUtils.getColor(context, penColorRes)
            val penColorSelectBean = PenColorSelectBean(penColorRes, colorCode)
            mPenColorSelectBeanList.add(penColorSelectBean)
            for (k in penDrawTypeList.indices) {
                // Every entry shares the first head-top image; only the head-bottom image depends
                // on colour and draw type.
                val headTopPenDrawableResId = PenResConfig.headTopPenDrawableResIdArray[0]
                // The draw type's position k picks the head-bottom table: 0 curve, 1 line, 2 dash,
                // 3 dash-line, and any later type falls back to curve. Each table is indexed by
                // colour i, so it must be at least as long as the palette.
                val headBottomPenDrawableResId = when (k) {
                    0 -> PenResConfig.headBottomPenDrawableResIdArray_CURVE(isTeacher)[i]
                    1 -> PenResConfig.headBottomPenDrawableResIdArray_LINE(isTeacher)[i]
                    2 -> PenResConfig.headBottomPenDrawableResIdArray_DASH(isTeacher)[i]
                    3 -> PenResConfig.headBottomPenDrawableResIdArray_DASHLINE(isTeacher)[i]
                    else -> PenResConfig.headBottomPenDrawableResIdArray_CURVE(isTeacher)[i]
                }
                mPenColorToolBeanList.add(
                    PenColorToolBean(
                        penColorRes,
                        colorCode,
                        penDrawTypeList[k],
                        headTopPenDrawableResId,
                        headBottomPenDrawableResId
                    )
                )
            }
        }
    }

    /**
     * Reads the htv_* attributes, builds the pen tables and inflates the layout, so it must run
     * before any other call that touches the buttons. mHideColorList should be set first, because
     * loadLayout already checks the starting colour against it.
     */
    fun initAttributes(typedArray: TypedArray, isTeacher: Boolean) {
        // isTeacher: 是否是教师端
        mAreaOperationBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_area_operation_btn_visibility,
            isTeacher
        )

        // The area-operation buttons default to visible only on the teacher side, while revoke
        // defaults to visible everywhere.
        mRevokeBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_revoke_btn_visibility,
            true
        )

        // 颜色值
        mInitialPenColor =
            typedArray.getInt(
                R.styleable.HandWritingToolView_htv_initial_pen_color,
                HandToolUtils.getColor(context, R.color.color_1749B3)
            )

        //笔粗细，对应PenResConfig.penSizeArray的下标
        mInitialPenSizeIndex = typedArray.getInt(
            R.styleable.HandWritingToolView_htv_initial_pen_size,
            1
        )

        //是否需要铅笔功能
        mBrushFunctionIsShow = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_brush_visibility,
            false
        )

        //是否有清空功能
        mHasClearFunction = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_has_clear_function,
            false
        )

        //设置是否是透明
        mBackgroundIsTransparent = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_background_is_transparent,
            false
        )

        //布局的显示样式
        mLayoutType = typedArray.getInt(
            R.styleable.HandWritingToolView_htv_layout_style,
            LayoutType.ORIENTATION_HORIZONTAL
        )


        //草稿纸按钮
        mScratchPaperBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_scratch_paper_btn_visibility,
            false
        )

        //截屏按钮
        mScreenshotBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_screenshot_btn_visibility,
            false
        )

        //拍照按钮
        mTakePhotoBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_take_photo_btn_visibility,
            false
        )

        //微录音按钮
        mMicroRecordBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_micro_record_btn_visibility,
            false
        )

        //封面按钮
        mCoverBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_cover_btn_visibility,
            false
        )
        //颜色选择列表是否显示
        mColorSelectListVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_color_select_list_visibility,
            true
        )
        // The pen tables must exist before loadLayout, which looks up the starting colour's images
        // in mPenColorToolBeanList and the fallback colour in mPenColorSelectBeanList.
        initPenArray(isTeacher)
        loadLayout()
    }

    //加载布局
    private fun loadLayout() {
        // Clears the previous inflation so that setLayoutStyle can reload without stacking two
        // toolbars.
        removeAllViews()
        val layoutId: Int
        // Any mLayoutType value other than vertical or float falls back to the horizontal layout.
        layoutId = when (mLayoutType) {
            LayoutType.ORIENTATION_VERTICAL -> {
                R.layout.layout_hand_writing_tool_view_vertical
            }

            LayoutType.TYPE_FLOAT -> {
                R.layout.layout_hand_writing_tool_view_float
            }

            else -> {
                R.layout.layout_hand_writing_tool_view_horizontal
            }
        }
        // Inflating with this view as root attaches the layout directly to the toolbar.
        val rootView: View = LayoutInflater.from(context).inflate(layoutId, this)
        mClContentLayout = rootView.findViewById(R.id.cl_content_layout)
        if (mBackgroundIsTransparent) mClContentLayout?.setBackgroundColor(
            HandToolUtils.getColor(
                context,
                R.color.color_transparent
            )
        )

        mBtnLineType = rootView.findViewById(R.id.btn_hand_writing_tool_view_line_type)
        mBtnTraceEliminationMode =
            rootView.findViewById(R.id.btn_hand_writing_tool_view_trace_elimination_mode)

        mBtnRubber = rootView.findViewById(R.id.btn_hand_writing_tool_view_rubber)
        mBtnGraph = rootView.findViewById(R.id.btn_hand_writing_tool_view_graph)
        mBtnCopy = rootView.findViewById(R.id.btn_hand_writing_tool_view_copy)
        mBtnAreaOperation = rootView.findViewById(R.id.btn_hand_writing_tool_view_area_operation)
        mBtnRevoke = rootView.findViewById(R.id.btn_hand_writing_tool_view_revoke)


        mRecyclerViewOtherToolView = rootView.findViewById(R.id.recycler_view_other_tool_view)
        // Cleared first because loadLayout runs again on every style change; the add order below
        // must follow the ToolButton indices.
        mToolViewList.clear()
        mToolViewList.add(mBtnLineType)
        mToolViewList.add(mBtnRubber)
        mToolViewList.add(mBtnGraph)
        mToolViewList.add(mBtnCopy)
        mToolViewList.add(mBtnAreaOperation)
        mToolViewList.add(mBtnTraceEliminationMode)

        //复制区域 和 区域操作的 按钮显示
        mBtnCopy?.visibility =
            if (mAreaOperationBtnVisibility) View.VISIBLE else View.GONE
        mBtnAreaOperation?.visibility =
            if (mAreaOperationBtnVisibility) View.VISIBLE else View.GONE

        // 撤销按钮显示
        mBtnRevoke?.visibility = if (mRevokeBtnVisibility) View.VISIBLE else View.GONE
        // The first revoke state is computed asynchronously. With no views registered yet, false
        // is posted and the button is greyed out.
        setBackwardForwardEnable()

        // Revoke is wired on its own and gets no tag, so setBtnSelected never marks it selected.
        mBtnRevoke?.setOnClickListener(this)
        for (index in mToolViewList.indices) {
            val view = mToolViewList[index]
            view?.setOnClickListener(this)
            view?.setTag(R.id.tag_tool_index, index) // 存储工具按钮下标

        }
        // Extra tools are added in a fixed order: scratch paper, screenshot, take photo, cover,
        // micro record. Only scratch paper gets a checked-state drawable.
        val otherToolViewParameterBeanList: MutableList<OtherToolViewParameterBean> =
            ArrayList()
        if (mScratchPaperBtnVisibility) {
            otherToolViewParameterBeanList.add(
                OtherToolViewParameterBean(
                    OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER,
                    false,
                    R.drawable.shape_hand_writing_other_tool_scratch_paper_selector,
                    R.drawable.hand_writing_tool_head_caogaozi_check
                )
            )
        }
        if (mScreenshotBtnVisibility) {
            otherToolViewParameterBeanList.add(
                OtherToolViewParameterBean(
                    OtherToolButton.OTHER_TOOL_TYPE_SCREEN_SHOT,
                    false,
                    R.drawable.shape_hand_writing_other_tool_screen_shot_selector
                )
            )
        }
        if (mTakePhotoBtnVisibility) {
            otherToolViewParameterBeanList.add(
                OtherToolViewParameterBean(
                    OtherToolButton.OTHER_TOOL_TYPE_TAKE_PHOTO,
                    false,
                    R.drawable.shape_hand_writing_other_tool_take_photo_selector
                )
            )
        }
        if (mCoverBtnVisibility) {
            otherToolViewParameterBeanList.add(
                OtherToolViewParameterBean(
                    OtherToolButton.OTHER_TOOL_TYPE_COVER,
                    false,
                    R.drawable.shape_hand_writing_other_tool_cover_selector
                )
            )
        }
        if (mMicroRecordBtnVisibility) {
            otherToolViewParameterBeanList.add(
                OtherToolViewParameterBean(
                    OtherToolButton.OTHER_TOOL_TYPE_MICRO_RECORD,
                    false,
                    R.drawable.shape_hand_writing_other_tool_micro_record_selector
                )
            )
        }

        // The adapter receives the transparency flag and the layout type so its items can match
        // the toolbar style.
        mOtherToolViewAdapter = OtherToolViewAdapter(
            mBackgroundIsTransparent,
            mLayoutType,
            otherToolViewParameterBeanList
        )
        // Horizontal and float layouts lay the extra tools out in a row; the vertical layout
        // stacks them.
        mRecyclerViewOtherToolView!!.apply {
            layoutManager = LinearLayoutManager(
                context,
                if (mLayoutType == LayoutType.ORIENTATION_HORIZONTAL || mLayoutType == LayoutType.TYPE_FLOAT) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL,
                false
            )
            adapter = mOtherToolViewAdapter
        }
        mOtherToolViewAdapter!!.setOnItemClickListener(this@HandWritingToolViewClean)
        // Pen defaults are chosen after the adapter exists. resetUI(false) then applies them
        // without notifying mToolConfigChangeObserver.
        initDefaultPenColorAndSize()
        resetUI(false)
    }

    /**
     * 初始化默认笔颜色和大小
     */
    private fun initDefaultPenColorAndSize() {
        // Chooses the starting pen size and colour. With cache use off, or with no cached entry,
        // the size comes from penSizeArray[mInitialPenSizeIndex]. A cached size is taken as is,
        // but a cached colour only if it is not in mHideColorList.
        val defaultPenColor: Int
        val penSizeArray = PenResConfig.penSizeArray
        val handwritingToolConfig: HandWritingToolConfig?
        if (mUnUseCacheConfig) {
            mSelectedPenSize = penSizeArray[mInitialPenSizeIndex]
            defaultPenColor = getInitialPenColor()
        } else {
            // The lookup passes mInitialPenColor, the same key that onPenColorSelected and
            // onPenSizeSelected use when saving.
            handwritingToolConfig = HandwritingToolConfigUtil.getInstance()
                .getHandwritingToolConfig(context, mInitialPenColor)
            if (handwritingToolConfig != null) {
                //有缓存
                val handwritingConfigPenSize: Float = handwritingToolConfig.penSize
                val handwritingConfigPenColor: Int = handwritingToolConfig.penColor
                mSelectedPenSize = handwritingConfigPenSize
                if (checkoutIsAllowedPenColor(handwritingConfigPenColor)) {
                    Log.d(
                        TAG,
                        "initDefaultPenColorAndSize: 缓存中的颜色是可以用的"
                    )
                    defaultPenColor = handwritingConfigPenColor
                } else {
                    defaultPenColor = getInitialPenColor()
                }
            } else {
                //无缓存
                mSelectedPenSize = penSizeArray[mInitialPenSizeIndex]
                defaultPenColor = getInitialPenColor()
            }
        }
        // Builds the default and selected pen beans, which also redraws the tool icons.
        initChoicePenParameterBeanList(defaultPenColor)
    }

    /**
     * Falls back in two steps: the initial colour if it is allowed, otherwise the palette entry at
     * index 5. That entry is not checked against mHideColorList, and the palette needs at least
     * six colours.
     */
    private fun getInitialPenColor(): Int {
        val defaultPenColor: Int
        //缓存颜色不符合要求时，显示xml颜色
        //xml颜色不符合要求，默认显示蓝色
        if (checkoutIsAllowedPenColor(mInitialPenColor)) {
            defaultPenColor = mInitialPenColor
            Log.d(
                TAG,
                "initDefaultPenColorAndSize: 先去看缓存，但缓存颜色不符合要求，显示xml颜色"
            )
        } else {
            //下标5为蓝色
            defaultPenColor = mPenColorSelectBeanList[5].penColor
            Log.d(
                TAG,
                "initDefaultPenColorAndSize: 先去看缓存，但缓存颜色不符合要求，xml颜色也不符合要求，默认显示蓝色吧"
            )
        }
        return defaultPenColor
    }

    /**
     * 初始化笔选择重置bean
     */
    private fun initChoicePenParameterBeanList(defaultPenColor: Int) {
        Log.d(TAG, "initChoicePenParameterBeanList: defaultPenColor=$defaultPenColor")
        // The default bean always starts with the first entry of PenResConfig.penDrawTypeList.
        val defaultPenType: DrawType = PenResConfig.penDrawTypeList[0]
        mDefaultChoicePenParameterBean =
            ChoicePenParameterBean(defaultPenColor, defaultPenType)
        // Copies the head images from the first tool entry with the same colour and draw type. If
        // the colour is not in the palette, the bean keeps the images it was constructed with.
        for (penColorToolBean in mPenColorToolBeanList) {
            val currPenColor: Int = penColorToolBean.penColor
            val currPenDrawType: DrawType = penColorToolBean.penDrawType
            if (currPenColor == defaultPenColor && currPenDrawType == defaultPenType) {
                mDefaultChoicePenParameterBean!!.headTopPenDrawable =
                    penColorToolBean.headTopPenDrawableResId
                mDefaultChoicePenParameterBean!!.headBottomPenDrawable =
                    penColorToolBean.headBottomPenDrawableResId
                break
            }
        }
        Log.d(
            TAG,
            "initChoicePenParameterBeanList: mDefaultChoicePenParameterBean=" + mDefaultChoicePenParameterBean.toString()
        )
        // A separate instance is constructed from the default, so later changes to the selection
        // do not go into mDefaultChoicePenParameterBean through a shared reference.
        mSelectChoicePenParameterBean = ChoicePenParameterBean(mDefaultChoicePenParameterBean)
        Log.d(
            TAG,
            "initChoicePenParameterBeanList: mSelectChoicePenParameterBean=" + mSelectChoicePenParameterBean.toString()
        )
        initToolTypeView()
    }

    /**
     * 更新笔选择参数bean
     */
    private fun updateSelectChoicePenParameterBean() {
        // Re-derives the head images for the current colour and draw type after either one
        // changed, using the same search as initChoicePenParameterBeanList. If nothing matches,
        // the previous images stay.
        val selectPenColor: Int? = mSelectChoicePenParameterBean?.penColor
        val selectDrawType: DrawType? = mSelectChoicePenParameterBean?.penDrawType
        for (penColorToolBean in mPenColorToolBeanList) {
            val currPenColor: Int = penColorToolBean.penColor
            val currPenDrawType: DrawType = penColorToolBean.penDrawType
            if (selectPenColor != null && currPenColor == selectPenColor && currPenDrawType == selectDrawType) {
                mSelectChoicePenParameterBean?.headTopPenDrawable =
                    penColorToolBean.headTopPenDrawableResId
                mSelectChoicePenParameterBean?.headBottomPenDrawable =
                    penColorToolBean.headBottomPenDrawableResId
                break
            }
        }
        initToolTypeView()
    }

    /**
     * 初始化工具类型样式
     */
    private fun initToolTypeView() {
        // Redraws every tool button for mSelectedToolIndex. The selected button gets a highlight
        // and its selected icon; the others get a transparent background and normal icons. The
        // line-type button shows the full pen head only while the pen is selected; otherwise it
        // shows a neutral top over the current colour's bottom. Every branch also refreshes the
        // revoke state.
        Log.d(TAG, "$this initToolTypeView: ")
        // Widths are recalculated on every redraw, because button visibility and the extra-tool
        // count may have changed.
        setLastButtonWidth()
        when (mSelectedToolIndex) {
            ToolButton.TOOL_INDEX_PEN -> {
                // In the horizontal opaque layout the line-type button comes first, so its
                // highlight uses the left-rounded shape; all other layouts use the centre shape.
                mBtnLineType!!.setBackgroundResource(
                    if (mLayoutType == LayoutType.ORIENTATION_HORIZONTAL &&
                        !mBackgroundIsTransparent
                    ) R.drawable.shape_hand_writing_tool_view_tool_view_background_select_left else R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                )
                setViewBackgroundColor(
                    mBtnTraceEliminationMode,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnRubber,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnGraph,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnCopy,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnAreaOperation,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnRevoke,
                    R.color.color_00000000
                )
                //笔类型，默认为线条
                mBtnLineType!!.setToolDrawable(
                    *intArrayOf(
                        mSelectChoicePenParameterBean!!.headTopPenDrawable,
                        mSelectChoicePenParameterBean!!.headBottomPenDrawable
                    )
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.shape_trace_elimination_mode_selector)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal)
                mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                mBtnCopy!!.setToolDrawable(R.drawable.hand_writing_tool_head_copy_normal)
                mBtnAreaOperation!!.setToolDrawable(R.drawable.hand_writing_tool_head_control_move_normal)
                setBackwardForwardEnable()
            }

            // Trace elimination keeps the pen draw type that onClick set on the views and only
            // changes how the buttons look.
            ToolButton.TOOL_INDEX_TRACE_ELIMINATION_MODE -> {
                setViewBackgroundColor(
                    mBtnLineType,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnTraceEliminationMode,
                    R.color.color_1A000000
                )
                setViewBackgroundColor(mBtnRubber, R.color.color_00000000)
                setViewBackgroundColor(
                    mBtnGraph,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnCopy,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnAreaOperation,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnRevoke,
                    R.color.color_00000000
                )
                //笔类型,默认为线条
                mBtnLineType!!.setToolDrawable(
                    *intArrayOf(
                        R.drawable.hand_writing_tool_head_pen_color_normal,
                        mSelectChoicePenParameterBean!!.headBottomPenDrawable
                    )
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.icon_trace_elimination_mode_select)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal)
                mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                mBtnCopy!!.setToolDrawable(R.drawable.hand_writing_tool_head_copy_normal)
                mBtnAreaOperation!!.setToolDrawable(R.drawable.hand_writing_tool_head_control_move_normal)
                setBackwardForwardEnable()
            }

            ToolButton.TOOL_INDEX_RUBBER -> {
                //笔类型,默认为线条
                setViewBackgroundColor(
                    mBtnLineType,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnTraceEliminationMode,
                    R.color.color_00000000
                )
                setViewBackgroundColor(mBtnRubber, R.color.color_1A000000)
                setViewBackgroundColor(
                    mBtnGraph,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnCopy,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnAreaOperation,
                    R.color.color_00000000
                )
                mBtnLineType!!.setToolDrawable(
                    *intArrayOf(
                        R.drawable.hand_writing_tool_head_pen_color_normal,
                        mSelectChoicePenParameterBean!!.headBottomPenDrawable
                    )
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.shape_trace_elimination_mode_selector)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_select)
                mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                mBtnCopy!!.setToolDrawable(R.drawable.hand_writing_tool_head_copy_normal)
                mBtnAreaOperation!!.setToolDrawable(R.drawable.hand_writing_tool_head_control_move_normal)
                setBackwardForwardEnable()
            }

            ToolButton.TOOL_INDEX_GRAPH -> {
                //笔类型,默认为线条
                setViewBackgroundColor(
                    mBtnLineType,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnTraceEliminationMode,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnRubber,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnCopy,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnAreaOperation,
                    R.color.color_00000000
                )
                // Graph gets the right-rounded highlight only in the horizontal opaque layout when
                // the area buttons are hidden and the extra-tool list is empty; otherwise it uses
                // the centre shape.
                mBtnGraph!!.setBackgroundResource(
                    if (mLayoutType == LayoutType.ORIENTATION_HORIZONTAL) {
                        if (mAreaOperationBtnVisibility.not() && mOtherToolViewAdapter?.itemCount == 0
                            && !mBackgroundIsTransparent
                        ) {
                            R.drawable.shape_hand_writing_tool_view_tool_view_background_select_right
                        } else {
                            R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                        }
                    } else {
                        R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                    }
                )
                mBtnLineType!!.setToolDrawable(
                    *intArrayOf(
                        R.drawable.hand_writing_tool_head_pen_color_normal,
                        mSelectChoicePenParameterBean!!.headBottomPenDrawable
                    )
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.shape_trace_elimination_mode_selector)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal)

                // With no shape chosen, the generic graph icon is shown. Otherwise the icon comes
                // from the same position in headGraphDrawableArray that the shape has in
                // graphDrawTypeList.
                if (mSelectedGraphType == null) {
                    mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                } else {
                    val drawTypeList = GraphResConfig.graphDrawTypeList
                    val drawPhotoArr = GraphResConfig.headGraphDrawableArray
                    for (i in drawTypeList.indices) {
                        val currType = drawTypeList[i]
                        if (currType == mSelectedGraphType) {
                            mBtnGraph?.setToolDrawable(drawPhotoArr[i])
                            break
                        }

                        // Reached only when the last entry did not match either, so an unlisted
                        // shape shows the generic icon.
                        if (i == drawTypeList.size - 1) {
                            mBtnGraph?.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                        }
                    }
                }

                setBackwardForwardEnable()
            }

            ToolButton.TOOL_INDEX_COPY -> {
                //笔类型,默认为线条
                setViewBackgroundColor(
                    mBtnLineType,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnTraceEliminationMode,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnRubber,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnGraph,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnAreaOperation,
                    R.color.color_00000000
                )
                mBtnCopy!!.setBackgroundResource(R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center)
                mBtnLineType!!.setToolDrawable(
                    *intArrayOf(
                        R.drawable.hand_writing_tool_head_pen_color_normal,
                        mSelectChoicePenParameterBean!!.headBottomPenDrawable
                    )
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.shape_trace_elimination_mode_selector)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal)
                mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                setBackwardForwardEnable()
                mBtnAreaOperation!!.setToolDrawable(R.drawable.hand_writing_tool_head_control_move_normal)
            }

            ToolButton.TOOL_INDEX_AREA_OPERATION -> {
                //笔类型,默认为线条
                setViewBackgroundColor(
                    mBtnLineType,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnTraceEliminationMode,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnRubber,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnGraph,
                    R.color.color_00000000
                )
                setViewBackgroundColor(
                    mBtnCopy,
                    R.color.color_00000000
                )
                // Area operation gets the right-rounded highlight in the horizontal opaque layout
                // when the extra-tool list is empty.
                mBtnAreaOperation!!.setBackgroundResource(
                    if (mLayoutType == LayoutType.ORIENTATION_HORIZONTAL) {
                        if (mOtherToolViewAdapter?.itemCount == 0 && !mBackgroundIsTransparent) {
                            R.drawable.shape_hand_writing_tool_view_tool_view_background_select_right
                        } else {
                            R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                        }
                    } else {
                        R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                    }
                )
                mBtnLineType!!.setToolDrawable(
                    *intArrayOf(
                        R.drawable.hand_writing_tool_head_pen_color_normal,
                        mSelectChoicePenParameterBean!!.headBottomPenDrawable
                    )
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.shape_trace_elimination_mode_selector)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal)
                mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                setBackwardForwardEnable()
                // Value 2 shows image 2 of areaOperationDrawableResIdArray. Every other value,
                // including 3 from the copy button and the default 4, shows image 0.
                val drawAreaOperationPhotoArr = GraphResConfig.areaOperationDrawableResIdArray
                val drawableResId: Int =
                    if (mSelectedAreaOperation == 2)
                        drawAreaOperationPhotoArr[2]
                    else
                        drawAreaOperationPhotoArr[0]
                mBtnAreaOperation?.setToolDrawable(drawableResId)
            }
        }
    }

    private fun setViewBackgroundColor(view: View?, colorRes: Int) {
        view?.setBackgroundColor(HandToolUtils.getColor(context, colorRes))
    }

    /**
     * Posted to the RecyclerView so it runs on a later turn of the main loop. Only the horizontal
     * opaque layout widens a last button: revoke when there are no extra tools, area operation
     * when revoke is also hidden, and graph when the area buttons are hidden too.
     */
    private fun setLastButtonWidth() {
        mRecyclerViewOtherToolView?.post {
            if (mLayoutType == LayoutType.ORIENTATION_HORIZONTAL) {
                val currIsCanOtherToolEmpty = mOtherToolViewAdapter?.itemCount == 0
                setLastButtonWidth(
                    mBtnGraph,
                    !mAreaOperationBtnVisibility && !mRevokeBtnVisibility
                            && currIsCanOtherToolEmpty && !mBackgroundIsTransparent
                )
                setLastButtonWidth(
                    mBtnAreaOperation,
                    !mRevokeBtnVisibility && currIsCanOtherToolEmpty
                            && !mBackgroundIsTransparent
                )
                setLastButtonWidth(
                    mBtnRevoke,
                    currIsCanOtherToolEmpty && !mBackgroundIsTransparent
                )
            }
        }
    }

    /**
     * A last button gets dp_56 and the others get dp_48. Assigning layoutParams again makes the
     * view lay out with the new width.
     */
    private fun setLastButtonWidth(view: View?, isLast: Boolean) {
        view?.let {
            val layoutParams = it.layoutParams
            layoutParams.width =
                HandToolUtils.getDimension(
                    it.context,
                    if (isLast) R.dimen.dp_56 else R.dimen.dp_48
                )
            it.layoutParams = layoutParams
        }
    }

    /**
     * 判断是否是被允许的画笔颜色
     */
    private fun checkoutIsAllowedPenColor(defaultColor: Int): Boolean {
        // A null hide list allows every colour. Colours are compared as resolved ints, so a hidden
        // entry blocks any colour with the same value.
        for (hideColor in mHideColorList ?: ArrayList()) {
            val hideColorCode = HandToolUtils.getColor(context, InitialPenColor.toColorRes(hideColor))
            if (hideColorCode == defaultColor) {
                Log.d(
                    TAG,
                    "checkoutIsAllowedPenColor: 颜色被禁止。。。。。hideColor=$hideColor"
                )
                return false
            }
        }
        return true
    }

    fun setConvertViewBackground(drawableResId: Int) {
        mClContentLayout?.setBackgroundResource(drawableResId)
    }

    //排版切换
    fun setLayoutStyle(layoutStyle: Int) {
        // Stores the style and rebuilds the whole layout, which also re-runs the pen defaults and
        // resetUI(false).
        mLayoutType = layoutStyle
        loadLayout()
    }

    //设置普通点击事件
    override fun onClick(v: View?) {
        // Without registered views, every click only shows a toast and is still reported to the
        // click-tracking helper.
        if (mHandWritingViewList == null) {
            Toast.makeText(
                context, R.string.handwriting_tool_is_not_initialized,
                Toast.LENGTH_SHORT
            ).show()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.btn_hand_writing_tool_view_line_type -> {
                // Before switching tool, records whether any view is editing a shape. The save
                // callback that the switch may trigger is then ignored once in
                // setHandWritingViewListener, so it cannot override the tool just chosen.
                mIsEditable = isEditable()
                // A second tap on the already selected pen opens the line popup; the first tap
                // only selects the pen and restores its draw type on the views.
                if (v!!.isSelected) {
                    showLineTypePopupWindow()
                } else {
                    setBtnSelected(ToolButton.TOOL_INDEX_PEN)
                    setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
                }
                mSelectedGraphType = null
                mBtnTraceEliminationMode?.isSelected = false
                onToolConfigChange()
            }

            R.id.btn_hand_writing_tool_view_trace_elimination_mode -> {
                // Trace elimination keeps the pen draw type on the views. This button's selected
                // flag is what isTraceEliminationMode reports, and every other tool clears it.
                mBtnTraceEliminationMode?.isSelected = true
                setBtnSelected(ToolButton.TOOL_INDEX_TRACE_ELIMINATION_MODE)
                setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
                mTraceEliminationClickObserver?.invoke()
            }

            R.id.btn_hand_writing_tool_view_rubber -> {
                mIsEditable = isEditable()
                // A second tap opens the clear-all popup only when mHasClearFunction is set;
                // otherwise the rubber simply stays selected.
                if (v!!.isSelected) {
                    if (mHasClearFunction) {
                        showClearAllStrokesPopupWindow()
                    }
                } else {
                    setBtnSelected(ToolButton.TOOL_INDEX_RUBBER)
                    setHandWritingViewToRubber()
                }
                mSelectedGraphType = null
                mBtnTraceEliminationMode?.isSelected = false
                // Choosing the rubber resets the stored area operation to its default of 4.
                mSelectedAreaOperation = 4
                onToolConfigChange()
            }

            R.id.btn_hand_writing_tool_view_graph -> {
                mIsEditable = isEditable()
                // The popup opens on every tap and receives the previous shape. mSelectedGraphType
                // is then cleared until the popup's select callback sets a new one.
                if (!v!!.isSelected) {
                    setBtnSelected(ToolButton.TOOL_INDEX_GRAPH)
                }
                showGraphPopupWindow()
                mSelectedGraphType = null
                mBtnTraceEliminationMode?.isSelected = false
                mSelectedAreaOperation = 4
            }

            R.id.btn_hand_writing_tool_view_copy -> {
                mIsEditable = isEditable()
                if (!v!!.isSelected) {
                    setBtnSelected(ToolButton.TOOL_INDEX_COPY)
                }
                mBtnTraceEliminationMode?.isSelected = false
                mSelectedGraphType = null
                // Copy applies action type 3 straight away, with no popup.
                onAreaOperationSelect(3)
            }

            R.id.btn_hand_writing_tool_view_area_operation -> {
                mIsEditable = isEditable()
                if (!v!!.isSelected) {
                    setBtnSelected(ToolButton.TOOL_INDEX_AREA_OPERATION)
                }
                mBtnTraceEliminationMode?.isSelected = false
                showAreaOperationPopupWindow()
                mSelectedGraphType = null
            }

            R.id.btn_hand_writing_tool_view_revoke -> {
                setHandWritingViewBackward()
            }

            // Reached only by views with this id that send their clicks to this listener; the
            // host's close observer handles it.
            R.id.btn_close_activity -> {
                mCloseActivityObserver?.invoke(v!!)
            }
        }
        // Every branch except the uninitialized case ends here, so each click is reported once,
        // including ids without a branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 是否由于几何图形点击引起的编辑
     */
    private fun isEditable(): Boolean {
        // True if any registered view reports isEditable; false when no views are set.
        return mHandWritingViewList?.any { it.isEditable } ?: false
    }

    /**
     * 线条选中后弹窗显示
     */
    private fun showLineTypePopupWindow() {
        if (mChoiceLinePopupManager == null) {
            mChoiceLinePopupManager = ChoiceLinePopupManager(context)
        }
        if (mBtnLineType != null) {
            // The popup receives a new copy of the palette list, the hidden colours, and this
            // toolbar as ILineStateListener; the listener callbacks further down update the pen.
            mChoiceLinePopupManager!!.initPopupWindow(
                mBtnLineType!!,
                mLayoutType == LayoutType.ORIENTATION_VERTICAL,
                mSelectChoicePenParameterBean!!,
                mSelectedPenSize,
                mPenColorSelectBeanList.toMutableList(),
                this,
                mHideColorList,
                mColorSelectListVisibility,
                mBrushFunctionIsShow
            )
        }
    }

    /**
     * 橡皮选中后弹窗显示
     */
    private fun showClearAllStrokesPopupWindow() {
        if (mChoiceRubberClearAllPopupManager == null) {
            mChoiceRubberClearAllPopupManager = ChoiceRubberClearAllPopupManager(context)
        }
        mChoiceRubberClearAllPopupManager!!.apply {
            // While the popup is shown, the rubber button cannot be clicked and all canvases stop
            // drawing. Closing the popup restores each view's earlier canDraw.
            mRubberStateObserver = { isShow ->
                mBtnRubber!!.isClickable = !isShow
                Log.d(
                    TAG,
                    "onRubberPopupWindowShowStateChange: isShow=$isShow"
                )
                setHandWritingViewCanDraw(!isShow)
            }
            // A false clearState clears every registered view; mClearStrokesObserver is notified
            // in both cases.
            mClearAllStateObserver = { clearState ->
                //删除
                if (!clearState) {
                    mHandWritingViewList?.forEach(HandWritingView::clear)
                }
                mClearStrokesObserver?.invoke()
            }
            initPopupWindow(
                mIsExternalProcess,
                mIsTwiceRemind,
                mBtnRubber!!,
                mLayoutType == LayoutType.ORIENTATION_VERTICAL
            )
        }
    }

    /**
     * 图形选中后弹窗显示
     */
    private fun showGraphPopupWindow() {
        if (mChoiceGraphPopupManager == null) {
            mChoiceGraphPopupManager = ChoiceGraphPopupManager(context)
        }
        mChoiceGraphPopupManager!!.apply {
            // Choosing a shape stores it, switches every view to that draw type, redraws the graph
            // icon and reports the new config.
            mGraphSelectObserver = { type ->
                mSelectedGraphType = type
                setHandWritingViewDrawType(type)
                initToolTypeView()
                onToolConfigChange()
            }
            // The popup is anchored to the line-type button, which cannot be clicked while the
            // popup is shown. Closing with no shape chosen while graph is still the tool reselects
            // graph to refresh its icons; the null draw type leaves the views' mode unchanged.
            mGraphStateObserver = { isShow ->
                mBtnLineType!!.isClickable = !isShow
                if (!isShow && mSelectedGraphType == null && mSelectedToolIndex == ToolButton.TOOL_INDEX_GRAPH) {
                    setBtnSelected(ToolButton.TOOL_INDEX_GRAPH)
                    setHandWritingViewDrawType(mSelectedGraphType)
                }
                Log.d(
                    TAG,
                    "onGraphPopupWindowShowStateChange: isShow=$isShow"
                )
                setHandWritingViewCanDraw(!isShow)
                onToolConfigChange()
            }
            mChoiceGraphPopupManager!!.initPopupWindow(
                mBtnLineType!!,
                mLayoutType == LayoutType.ORIENTATION_VERTICAL,
                mSelectedGraphType
            )
        }
    }

    /**
     * 区域操作选中后弹窗显示
     */
    private fun showAreaOperationPopupWindow() {
        if (mChoiceAreaOperationPopupManager == null) {
            mChoiceAreaOperationPopupManager = ChoiceAreaOperationPopupManager(context)
        }
        mChoiceAreaOperationPopupManager!!.apply {
            mAreaOperationSelectObserver = { type ->
                onAreaOperationSelect(type)
            }
            // Closing the popup with the area tool still selected re-applies the stored action
            // type, mapping 3 (left by the copy button) to 4. For example, a stored 2 is sent as 2
            // and a stored 3 as 4.
            mAreaOperationStateObserver = { isShow ->
                mBtnLineType!!.isClickable = !isShow
                if (!isShow) {
                    if (mSelectedToolIndex == ToolButton.TOOL_INDEX_AREA_OPERATION) {
                        setBtnSelected(ToolButton.TOOL_INDEX_AREA_OPERATION)
                        setHandWritingViewActionType(
                            when (mSelectedAreaOperation) {
                                3 -> 4
                                else -> mSelectedAreaOperation
                            }
                        )
                    }
                }
                Log.d(
                    TAG,
                    "showAreaOperationPopupWindow: isShow=$isShow"
                )
                setHandWritingViewCanDraw(!isShow)
                onToolConfigChange()
            }
            mChoiceAreaOperationPopupManager!!.initPopupWindow(
                mBtnAreaOperation!!,
                mLayoutType == LayoutType.ORIENTATION_VERTICAL
            )
        }
    }

    /**
     * 区域操作选择
     * @param actionType Int
     */
    private fun onAreaOperationSelect(actionType: Int) {
        // The views are updated and mSelectedAreaOperation is stored before initToolTypeView runs,
        // because the area icon is chosen from that field.
        setHandWritingViewActionType(actionType)
        mSelectedAreaOperation = actionType
        initToolTypeView()
        onToolConfigChange()
    }

    /**
     * 工具选中状态设置
     */
    private fun setBtnSelected(toolIndex: Int) {
        Log.d(TAG, "setBtnSelected toolIndex=$toolIndex")
        // The index must be set before the loop, which marks as selected only the button whose tag
        // equals it. Every list entry must be non-null because of btn!!.
        mSelectedToolIndex = toolIndex
        mToolViewList.forEach { btn ->
            val tag = btn!!.getTag(R.id.tag_tool_index) as Int
            btn.isSelected = mSelectedToolIndex == tag
        }
        initToolTypeView()
    }

    /**
    重置按钮状态,默认选中笔工具，笔属性全部重置
     */
    fun resetUI(isFromInterior: Boolean = true) {
        Log.d(TAG, "resetUI: mSelectedToolIndex=$mSelectedToolIndex")
        // Selects the pen and clears the shape. An existing selected pen bean keeps its colour and
        // type; a new one is built from the default only when none exists.
        mSelectedToolIndex = ToolButton.TOOL_INDEX_PEN
        mSelectedGraphType = null
        if (mSelectChoicePenParameterBean == null) {
            mSelectChoicePenParameterBean = ChoicePenParameterBean(mDefaultChoicePenParameterBean)
        }
        Log.d(
            TAG,
            "resetUI: mSelectChoicePenParameterBean=" + mSelectChoicePenParameterBean.toString()
        )
        // isFromInterior defaults to true, so a public call notifies mToolConfigChangeObserver,
        // while resetUI(false) from loadLayout stays silent.
        resetHandwritingConfig(isFromInterior)
    }

    /**
     * 重置画板属性：画笔颜色、尺寸、类型、绘制类型
     */
    private fun resetHandwritingConfig(isFromInterior: Boolean) {
        // Colour and size go to the views first. The buttons are then redrawn for the selected
        // tool, and finally the views' write, rubber or area mode follows that tool.
        setHandWritingViewPenColor()
        setHandWritingViewPenSize()
        setBtnSelected(mSelectedToolIndex)
        setHandWritingViewWriteOrRubber()
        if (isFromInterior) onToolConfigChange()
    }

    fun setScreenShotButtonClickEnable(clickEnable: Boolean) {
        setOtherToolViewIsClickEnable(clickEnable, OtherToolButton.OTHER_TOOL_TYPE_SCREEN_SHOT)
    }

    /**
     * 设置手写view画笔颜色
     */
    private fun setHandWritingViewPenColor() {
        // Does nothing until a selected pen bean exists. The same colour is set for shapes and for
        // freehand strokes.
        val selectChoicePenParameterBean = mSelectChoicePenParameterBean ?: return
        val paintColor: Int = selectChoicePenParameterBean.penColor
        mHandWritingViewList?.forEach {
            it.setGeometryPaintColor(paintColor)
            it.setPenColor(paintColor)
        }
    }

    /**
     * 设置手写view画笔尺寸
     */
    private fun setHandWritingViewPenSize() {
        Log.d(
            TAG,
            "setHandWritingViewPenSize: mSelectedPenSize=$mSelectedPenSize"
        )
        mHandWritingViewList?.forEach {
            // Sizes above 30 are clamped, so 36f becomes 30f while 12f passes unchanged.
            // mSelectedPenSize itself keeps the unclamped value.
            val maxPenSize = if (mSelectedPenSize > 30f) 30f else mSelectedPenSize
            it.setPaintSizeThreshold(maxPenSize)
        }
    }

    /**
     * 设置手写view的绘制类型
     */
    private fun setHandWritingViewDrawType(selectedDrawType: DrawType?) {
        // A null type, as for the graph tool with no shape, leaves the views unchanged.
        if (selectedDrawType == null) return
        mHandWritingViewList?.forEach {
            // Each view is switched back to writing before its type is set, so choosing a pen or
            // shape also leaves rubber mode.
            it.setToWriting()
            it.setDrawType(selectedDrawType)
        }
    }

    /**
     * 设置手写view的区域操作类型
     */
    private fun setHandWritingViewActionType(selectedActionType: Int) {
        mHandWritingViewList?.forEach {
            // Leaves rubber mode on each view before applying the action type, in the same way as
            // setHandWritingViewDrawType.
            it.setToWriting()
            it.setActionType(selectedActionType)
        }
    }

    /**
     * 设置手写view成橡皮
     */
    private fun setHandWritingViewToRubber() {
        mHandWritingViewList?.forEach {
            it.setToRubber()
        }
    }

    /**
     * api
     * 配置默认颜色，选中的颜色，大小
     */
    fun setDefaultPenColor(initialPenColor: InitialPenColor, initialPenSize: InitialPenSize) {
        // The resource colour is resolved to an int, which becomes both the new initial colour and
        // the cache key.
        val initialPenColorCode = HandToolUtils.getColor(context, initialPenColor.code)
        Log.d(
            TAG,
            "setDefaultPenColor: 初始颜色=" + mInitialPenColor + " 需设置颜色id=" + initialPenColor.code + "," + initialPenColorCode
        )
        // With the colour list hidden, the cached config is ignored from now on, so the given
        // colour and size always apply.
        if (!mColorSelectListVisibility) mUnUseCacheConfig = true
        mInitialPenColor = initialPenColorCode
        mInitialPenSizeIndex = initialPenSize.code
        initDefaultPenColorAndSize()
        // resetUI with its default argument reports the new config to the observer.
        resetUI()
    }

    /**
     * Only the six tool buttons change; the revoke button and the extra-tool list keep their
     * enabled state.
     */
    fun setToolButtonsClickEnable(noneFloatingView: Boolean) {
        mToolViewList.forEach {
            if (it == null) return@forEach
            it.isEnabled = noneFloatingView
        }
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The item's selected flag is inverted to give the requested state, so a selected
        // scratch-paper item asks for false. Items whose isClickEnable is false ignore the tap.
        val otherToolViewParameterBean =
            adapter.data[position] as OtherToolViewParameterBean
        val otherToolType = otherToolViewParameterBean.toolType
        val currClickEnable = otherToolViewParameterBean.isClickEnable
        val currSelect = !otherToolViewParameterBean.isSelect
        Log.d(
            TAG,
            "onItemClick: toolType=" + otherToolType + " clickEnable=" + currClickEnable
        )
        if (!currClickEnable) {
            return
        }
        dispatchClickItem(currSelect, otherToolType)
    }

    /**
     * Only scratch paper updates its own selected flag before notifying. Micro record and cover
     * pass the requested state to their observers and show it only after setMicroRecordSelected or
     * setCoverSelected is called. Screenshot and take photo pass no state.
     */
    private fun dispatchClickItem(currentSelect: Boolean, otherToolType: Int) {
        when (otherToolType) {
            OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER -> {
                setOtherToolViewIsSelect(currentSelect, otherToolType)
                mScratchPaperObserver?.invoke(currentSelect)
            }
            OtherToolButton.OTHER_TOOL_TYPE_SCREEN_SHOT -> mScreenshotObserver?.invoke()
            OtherToolButton.OTHER_TOOL_TYPE_TAKE_PHOTO -> mTakePhotoObserver?.invoke()
            OtherToolButton.OTHER_TOOL_TYPE_MICRO_RECORD -> mMicroRecordObserver?.invoke(
                currentSelect
            )
            OtherToolButton.OTHER_TOOL_TYPE_COVER -> mICoverObserver?.invoke(currentSelect)
        }
    }

    override fun onPenDrawTypeSelected(selectedPenType: DrawType) {
        // The size check runs before penDrawType is overwritten, because it needs the old type.
        // Calling onPenSizeSelected with isMaker false also saves and reports the reduced size.
        if (mSelectChoicePenParameterBean!!.penDrawType == DrawType.MARKER_CURVE
            && mSelectedPenSize == PenResConfig.penSizeArray[4]
            && selectedPenType != DrawType.MARKER_CURVE
        ) {
            //荧光笔处于最大尺寸时切换到其他笔类型，尺寸改为penSizeArray[1]
            onPenSizeSelected(PenResConfig.penSizeArray[1], false)
        }
        mSelectChoicePenParameterBean!!.penDrawType = selectedPenType
        updateSelectChoicePenParameterBean()
        setHandWritingViewDrawType(selectedPenType)
        onToolConfigChange()
    }

    override fun onPenColorSelected(selectedPenColor: Int) {
        // A colour change re-derives the head images, recolours the views and marks the line-type
        // button selected. It then saves size and colour under mInitialPenColor so
        // initDefaultPenColorAndSize can restore them later.
        mSelectChoicePenParameterBean!!.penColor = selectedPenColor
        updateSelectChoicePenParameterBean()
        setHandWritingViewPenColor()
        mBtnLineType!!.isSelected = true
        HandwritingToolConfigUtil.getInstance().setHandwritingToolConfig(
            context, mInitialPenColor, HandWritingToolConfig(
                mSelectedPenSize,
                mSelectChoicePenParameterBean!!.penColor
            )
        )
        onToolConfigChange()
    }

    /**
     * With isMaker true the size only reaches the views. With false it is also saved together with
     * the current colour, and the change is reported.
     */
    override fun onPenSizeSelected(selectedPenSize: Float, isMaker: Boolean) {
        mSelectedPenSize = selectedPenSize
        setHandWritingViewPenSize()
        if (!isMaker) {
            HandwritingToolConfigUtil.getInstance().setHandwritingToolConfig(
                context, mInitialPenColor, HandWritingToolConfig(
                    mSelectedPenSize, mSelectChoicePenParameterBean!!
                        .penColor
                )
            )
            onToolConfigChange()
        }
    }

    /**
     * 线条popupwindow弹出时设置canDraw=false，关闭时恢复
     */
    override fun onPenPopupWindowShowStateChange(isShow: Boolean) {
        // The line popup blocks clicks on its own button and pauses drawing while it is shown,
        // using the same record/restore as the other popups.
        mBtnLineType!!.isClickable = !isShow
        Log.d(TAG, "onPenPopupWindowShowStateChange: isShow=$isShow")
        setHandWritingViewCanDraw(!isShow)
    }

    /**
     * Works as a record/restore pair. false stores each view's canDraw in handWritingViewHashMap
     * and turns drawing off; true writes the stored values back, using true for any view without
     * one, and empties the map. Calls should alternate, because a false call records whatever
     * canDraw currently holds.
     */
    private fun setHandWritingViewCanDraw(canDraw: Boolean) {
        if (canDraw) {
            //恢复
            handWritingViewHashMap?.let {
                it.keys.forEach { handWritingView ->
                    val cacheCanDraw = it[handWritingView]
                    handWritingView.canDraw = cacheCanDraw ?: true
                    Log.d(
                        TAG,
                        "setHandWritingViewCanDraw:恢复 handWritingView=$handWritingView canDraw=$cacheCanDraw"
                    )
                }
                it.clear()
            }
        } else {
            //记录
            if (mHandWritingViewList == null) return
            // The map is recreated if it is null and emptied otherwise, so only the latest
            // snapshot is kept.
            if (handWritingViewHashMap == null) {
                handWritingViewHashMap = HashMap()
            } else {
                handWritingViewHashMap!!.clear()
            }
            mHandWritingViewList?.forEach {
                handWritingViewHashMap!![it] = it.canDraw
                Log.d(
                    TAG,
                    "setHandWritingViewCanDraw:记录 handWritingView=$it canDraw=" + it.canDraw
                )
                it.canDraw = false
            }
        }
    }

    /**
     * 回撤
     */
    private fun setHandWritingViewBackward() {
        // Each view that can go back steps back once and fires mRevokeStrokesObserver for itself.
        // mCurrStep drops by one per click however many views stepped back, and stays unchanged if
        // none could.
        var canBackward = false
        mHandWritingViewList?.forEach {
            if (it.canBackward()) {
                it.backward()
                canBackward = true
                mRevokeStrokesObserver?.invoke()
            }
        }
        if (canBackward) {
            mCurrStep--
        }
        setBackwardForwardEnable()
    }

    /**
     * 控制撤销回退按钮点击状态
     */
    private fun setBackwardForwardEnable() {
        isRevokeEnable { enable ->
            if (enable) { //可以撤销
                mBtnRevoke?.setToolDrawable(R.drawable.hand_writing_tool_head_revoke_normal)
            } else { //不可以撤销
                mBtnRevoke?.setToolDrawable(R.drawable.hand_writing_tool_head_revoke_unable)
            }
            mBtnRevoke?.isEnabled = enable
        }
    }

    /**
     * 是否可以撤销
     * @param callback Function1<Boolean, Unit>
     */
    private fun isRevokeEnable(callback: (isRevokeEnable: Boolean) -> Unit) {
        // The answer arrives asynchronously: each view checks inside its own post, a shared
        // counter counts the checks, and the last check posts the result to the main looper. For
        // example, with two views where only the second can go back and mCurrStep = -2, enable
        // becomes true after both checks. A null list posts false; an empty list posts nothing, so
        // the button keeps its state.
        val handler = Handler(Looper.getMainLooper())
        //有上一步操作且步数未超限制时可用，反之不可用
        var enable = false
        var currIndex = 0
        val size: Int = mHandWritingViewList?.size ?: 0
        mHandWritingViewList?.forEach {
            it.post {
                // Same rule as runClearStep: the view needs undo history, and the button stays
                // enabled until MAX_STEP + 1 revokes have been counted since the last reset.
                if (it.canBackward() && mCurrStep + MAX_STEP >= 0) {
                    enable = true
                }
                currIndex++
                if (currIndex == size) {
                    handler.post {
                        callback(enable)
                    }
                }
            }
        } ?: handler.post {
            callback(false)
        }
    }

    /**
     * 设置BaseHandWritingView监听
     */
    private fun setHandWritingViewListener() {
        Log.d(TAG, "setHandWritingViewListener: ")
        // Every down or up touch on a canvas resets mCurrStep and re-evaluates revoke. Whether the
        // touch is consumed depends on what this toolbar's inherited onTouchEvent returns for that
        // event.
        mHandWritingViewList?.forEach { hwv ->
            hwv.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN
                    || event.action == MotionEvent.ACTION_UP
                ) {
                    mCurrStep = 0
                    setBackwardForwardEnable()
                }
                super.onTouchEvent(event)
            }
            // Views of the two smart types also report undo-history changes. Gaining history
            // resets mCurrStep, and either change re-evaluates the revoke button.
            if (hwv is SmartHandWritingView) {
                hwv.mCanBackwardStateChange = { canBackward ->
                    if (canBackward) {
                        mCurrStep = 0
                    }
                    setBackwardForwardEnable()
                }
            } else if (hwv is SmartPdfHandWritingView) {
                hwv.mCanBackwardStateChange = { canBackward ->
                    if (canBackward) {
                        mCurrStep = 0
                    }
                    setBackwardForwardEnable()
                }
            }
            // Shape saves are handled on the toolbar's queue. If a tool was just chosen while a
            // shape was being edited, that one save is ignored and mIsEditable is cleared.
            // Otherwise the toolbar returns to the rubber or the pen, matching the view's state,
            // and clears the shape selection.
            hwv.setGeometryViewListener(object : HandWritingView.IGeometryViewListener {
                override fun onSaveGeometry(handWritingView: HandWritingView) {
                    post {
                        if (mIsEditable) {
                            mIsEditable = false
                            return@post
                        }
                        if (handWritingView.isRubber()) {
                            setBtnSelected(ToolButton.TOOL_INDEX_RUBBER)
                            setHandWritingViewToRubber()
                        } else {
                            setBtnSelected(ToolButton.TOOL_INDEX_PEN)
                            setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
                        }
                        mSelectedGraphType = null
                        onToolConfigChange()
                    }
                }

                override fun onCancelGeometry(handWritingView: HandWritingView) {
                }
            })
            // Area saves follow the same pattern and also reset the stored area operation to 4 for
            // the next time the area tool is chosen.
            hwv.setAreaOperationListener(object : HandWritingView.IAreaActionListener {
                override fun onSave(rectF: RectF, actionType: Int, offsetX: Float, offsetY: Float) {
                    post {
                        if (mIsEditable) {
                            mIsEditable = false
                            return@post
                        }
                        if (hwv.isRubber()) {
                            setBtnSelected(ToolButton.TOOL_INDEX_RUBBER)
                            setHandWritingViewToRubber()
                        } else {
                            setBtnSelected(ToolButton.TOOL_INDEX_PEN)
                            setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
                        }
                        mSelectedAreaOperation = 4
                        onToolConfigChange()
                    }
                }

                override fun onCancel(actionType: Int) {
                }
            })
        }
    }

    /**
     * 根据当前选中的笔类型修改手写view的状态
     */
    private fun setHandWritingViewWriteOrRubber() {
        // Applies the view mode for the current tool. Graph without a shape falls back to the pen.
        // Copy re-applies action 3 through onAreaOperationSelect. Area operation re-applies its
        // stored action, with 3 mapped to 4. Trace elimination has no branch and leaves the views
        // as they are.
        if (mSelectedToolIndex == ToolButton.TOOL_INDEX_PEN) {
            setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
        } else if (mSelectedToolIndex == ToolButton.TOOL_INDEX_GRAPH) {
            if (mSelectedGraphType == null) {
                setBtnSelected(ToolButton.TOOL_INDEX_PEN)
                setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
            } else {
                setHandWritingViewDrawType(mSelectedGraphType)
            }
        } else if (mSelectedToolIndex == ToolButton.TOOL_INDEX_COPY) {
            onAreaOperationSelect(3)
        } else if (mSelectedToolIndex == ToolButton.TOOL_INDEX_AREA_OPERATION) {
            setBtnSelected(ToolButton.TOOL_INDEX_AREA_OPERATION)
            setHandWritingViewActionType(if (mSelectedAreaOperation == 3) 4 else mSelectedAreaOperation)
        } else if (mSelectedToolIndex == ToolButton.TOOL_INDEX_RUBBER) {
            setHandWritingViewToRubber()
        }
    }

    fun setTraceEliminationVisibility(visibility: Boolean) {
        mTraceEliminationVisibility = visibility
        mBtnTraceEliminationMode?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * The extra-tool setters store the flag and add or remove the matching adapter item at
     * runtime; an added item is placed at the end of the list.
     */
    fun setScreenshotVisibility(visibility: Boolean) {
        mScreenshotBtnVisibility = visibility
        addOrRemoveButtonFromList(
            visibility,
            OtherToolButton.OTHER_TOOL_TYPE_SCREEN_SHOT,
            R.drawable.shape_hand_writing_other_tool_screen_shot_selector
        )
    }

    fun setScratchPaperBtnVisibility(visibility: Boolean) {
        mScratchPaperBtnVisibility = visibility
        addOrRemoveButtonFromList(
            visibility,
            OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER,
            R.drawable.shape_hand_writing_other_tool_scratch_paper_selector,
            R.drawable.hand_writing_tool_head_caogaozi_check
        )
    }

    fun getScratchPaperBtnVisibility(): Boolean = mScratchPaperBtnVisibility

    /**
     * 设置草稿纸按钮checked
     * @param isChecked Boolean
     */
    fun setScratchPaperBtnChecked(isChecked: Boolean) {
        // Sets the checked flag, which is separate from isSelect, on the first scratch-paper item
        // and refreshes only that row. Without such an item, nothing changes.
        mOtherToolViewAdapter?.apply {
            for ((i, other) in this.data.withIndex()) {
                if (other.toolType == OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER) {
                    other.isChecked = isChecked
                    this.notifyItemChanged(i)
                    return
                }
            }
        }
    }

    fun setTakePhotoBtnVisibility(visibility: Boolean) {
        mTakePhotoBtnVisibility = visibility
        addOrRemoveButtonFromList(
            visibility,
            OtherToolButton.OTHER_TOOL_TYPE_TAKE_PHOTO,
            R.drawable.shape_hand_writing_other_tool_take_photo_selector
        )
    }

    fun setMicroRecordBtnVisibility(visibility: Boolean) {
        mMicroRecordBtnVisibility = visibility
        addOrRemoveButtonFromList(
            visibility,
            OtherToolButton.OTHER_TOOL_TYPE_MICRO_RECORD,
            R.drawable.shape_hand_writing_other_tool_micro_record_selector
        )
    }

    fun setCoverBtnVisibility(visibility: Boolean) {
        mCoverBtnVisibility = visibility
        addOrRemoveButtonFromList(
            visibility,
            OtherToolButton.OTHER_TOOL_TYPE_COVER,
            R.drawable.shape_hand_writing_other_tool_cover_selector
        )
    }

    /**
     * 添加或删除 是否需要显示的按钮
     * @param isAdd Boolean
     * @param otherToolType Int
     */
    protected fun addOrRemoveButtonFromList(
        isAdd: Boolean,
        otherToolType: Int,
        drawableRes: Int,
        checkedDrawableRes: Int = 0
    ) {
        // Before loadLayout there is no adapter, so the call is ignored. The caller's visibility
        // flag still takes effect at the next loadLayout.
        if (mOtherToolViewAdapter == null) return
        val otherToolViewParameterBeanList = mOtherToolViewAdapter!!.data
        // Removal deletes only the first item of the given type.
        if (!isAdd) {
            val iterator = otherToolViewParameterBeanList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().toolType == otherToolType) {
                    iterator.remove()
                    mOtherToolViewAdapter!!.notifyDataSetChanged()
                    break
                }
            }
        } else {
            // currIndex counts items of other types, so it equals the list size only when the type
            // is absent; this keeps at most one item per type. With [scratch paper, cover], adding
            // screenshot counts 2 == 2 and appends, while adding cover counts 1 and adds nothing.
            var currIndex = 0
            otherToolViewParameterBeanList.forEach {
                if (it.toolType != otherToolType) {
                    currIndex ++
                }
            }
            if (currIndex == otherToolViewParameterBeanList.size) {
                otherToolViewParameterBeanList.add(
                    OtherToolViewParameterBean(
                        otherToolType,
                        false,
                        drawableRes,
                        checkedDrawableRes
                    )
                )
            }
            // The list is refreshed even when nothing was appended.
            mOtherToolViewAdapter!!.notifyDataSetChanged()
        }
        // The extra-tool count feeds the last-button width rules, so the widths are recomputed.
        setLastButtonWidth()
    }

    /**
     * 设置微录音选中状态
     * @param isSelected Boolean
     */
    fun setMicroRecordSelected(isSelected: Boolean) {
        setOtherToolViewIsSelect(isSelected, OtherToolButton.OTHER_TOOL_TYPE_MICRO_RECORD)
    }

    /**
     * 设置封面选中状态
     * @param isSelected Boolean
     */
    fun setCoverSelected(isSelected: Boolean) {
        setOtherToolViewIsSelect(isSelected, OtherToolButton.OTHER_TOOL_TYPE_COVER)
    }

    /**
     * 设置草稿纸按钮选中状态
     * @param isSelected Boolean
     */
    fun setScratchPaperSelected(isSelected: Boolean) {
        setOtherToolViewIsSelect(isSelected, OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER)
    }

    /**
     * 设置其他工具按钮是否可点击
     * @param clickEnable Boolean
     * @param otherToolType Int
     */
    private fun setOtherToolViewIsClickEnable(clickEnable: Boolean, otherToolType: Int) {
        // Every matching item is updated, with a full refresh for each match.
        mOtherToolViewAdapter?.apply {
            for (other in this.data) {
                if (other.toolType == otherToolType) {
                    other.isClickEnable = clickEnable
                    this.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 设置选中状态
     * @param isSelect Boolean
     * @param otherToolType Int
     */
    private fun setOtherToolViewIsSelect(isSelect: Boolean, otherToolType: Int) {
        // Only the first matching item changes; if none exists, the call does nothing.
        mOtherToolViewAdapter?.apply {
            for (other in this.data) {
                if (other.toolType == otherToolType) {
                    other.isSelect = isSelect
                    this.notifyDataSetChanged()
                    return
                }
            }
        }
    }

    /**
     * Routes through dispatchClickItem, so the host's observers fire as if the item had been
     * tapped, without the isClickEnable check in onItemClick.
     */
    fun setToolViewIsSelect(isSelected: Boolean, toolType: Int) {
        dispatchClickItem(isSelected, toolType)
    }

    /**
     * 获取选中状态
     * @param otherToolType Int
     * @return Boolean
     */
    private fun getOtherToolViewIsSelect(otherToolType: Int): Boolean {
        // Needs the adapter, so it must not run before loadLayout. A missing item counts as not
        // selected.
        mOtherToolViewAdapter!!.data?.forEach {
            if (it.toolType == otherToolType) return it.isSelect
        }
        return false
    }

    fun removeHandWritingView(handWritingView: HandWritingView?) {
        // Only removes the view from the list. After that, pen settings, revoke checks and popup
        // pauses no longer reach it.
        mHandWritingViewList?.remove(handWritingView)
    }

    /**
     * 设置mHandWritingViewList
     * @param handWritingViewList List<HandWritingView>?
     * @param isClearAlreadyExist Boolean
     */
    fun setHandWritingViews(
        handWritingViewList: List<HandWritingView>?,
        isClearAlreadyExist: Boolean
    ) {
        // A null list changes nothing. With isClearAlreadyExist the list is replaced; otherwise
        // the new views are appended to those already registered.
        if (handWritingViewList == null) return
        if (isClearAlreadyExist) {
            mHandWritingViewList = ArrayList()
            mHandWritingViewList?.addAll(handWritingViewList)
        } else {
            if (mHandWritingViewList == null) {
                mHandWritingViewList = ArrayList()
            }
            mHandWritingViewList!!.addAll(handWritingViewList)
        }
        mHandWritingViewList?.forEach {
            if (it is SmartHandWritingView) {
                it.mCanBackwardStateChange = { canBackward ->
                    mCurrStep = 0
                    setBackwardForwardEnable()
                }
            } else if (it is SmartPdfHandWritingView) {
                it.mCanBackwardStateChange = { canBackward ->
                    mCurrStep = 0
                    setBackwardForwardEnable()
                }
            }
        }
        // Every registered view, old or new, then receives the pen size, colour, listeners and the
        // mode of the current tool, in that order.
        setHandWritingViewPenSize()
        setHandWritingViewPenColor()
        setHandWritingViewListener()
        setHandWritingViewWriteOrRubber()
    }

    private fun onToolConfigChange() {
        // Each reported change carries a full snapshot built by getHandWritingConfig.
        mToolConfigChangeObserver?.invoke(getHandWritingConfig())
    }

    /**
     * 返回整个手写笔工具条的配置数据
     * @return HandWritingToolMoreConfig
     */
    fun getHandWritingConfig(): HandWritingToolMoreConfig {
        // Requires a selected pen bean, and the adapter for the scratch-paper flag.
        val handWritingToolMoreConfig: HandWritingToolMoreConfig =
            HandWritingToolMoreConfig(
                mSelectedToolIndex,
                mSelectChoicePenParameterBean!!.penDrawType,
                mSelectedGraphType,
                mSelectedPenSize,
                mSelectChoicePenParameterBean!!.penColor,
                getOtherToolViewIsSelect(OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER),
                ""
            )
        Log.d(
            TAG,
            "getHandWritingConfig: handWritingToolMoreConfig=$handWritingToolMoreConfig"
        )
        return handWritingToolMoreConfig
    }

    /**
     * 恢复画笔工具条的配置数据
     * @param handWritingToolMoreConfig HandWritingToolMoreConfig?
     */
    fun restoreHandWritingConfig(handWritingToolMoreConfig: HandWritingToolMoreConfig?) {
        Log.d(
            TAG,
            "restoreHandWritingConfig: handWritingToolMoreConfig=$handWritingToolMoreConfig"
        )
        // A null config changes nothing. The pen bean is updated and its head images are
        // re-derived before resetHandwritingConfig, so the redraw uses the restored colour and
        // type. No change is reported, and mSelectedAreaOperation keeps its current value.
        handWritingToolMoreConfig?.let {
            mSelectedToolIndex = it.selectToolIndex
            mSelectedGraphType = it.drawGraphicsType
            mSelectedPenSize = it.penSize
            setScratchPaperSelected(it.scratchPaperIsSelect)
            mSelectChoicePenParameterBean?.penDrawType = it.drawLineType
            mSelectChoicePenParameterBean?.penColor = it.penColorRes
            updateSelectChoicePenParameterBean()
            resetHandwritingConfig(false)
        }
    }

    /**
     * 设置颜色选择列表是否显示
     * @param colorSelectListVisibility Boolean
     */
    fun setColorSelectListVisibility(colorSelectListVisibility: Boolean) {
        mColorSelectListVisibility = colorSelectListVisibility
        // mUnUseCacheConfig is only ever set to true, so showing the list again does not bring
        // back cache use.
        if (!colorSelectListVisibility) mUnUseCacheConfig = true
    }

    private fun dismissPopupWindow() {
        mChoiceLinePopupManager?.dismissPopupWindow()
        mChoiceGraphPopupManager?.dismissPopupWindow()
        mChoiceRubberClearAllPopupManager?.dismissPopupWindow()
        mChoiceAreaOperationPopupManager?.dismissPopupWindow()
    }

    fun release() {
        // Views are released and dropped, so onClick afterwards only shows the not-initialized
        // toast. The host callbacks cleared below will no longer be invoked.
        mHandWritingViewList?.forEach(HandWritingView::release)
        mHandWritingViewList?.clear()
        mHandWritingViewList = null
        handWritingViewHashMap?.clear()
        mClearStrokesObserver = null
        mScratchPaperObserver = null
        mScreenshotObserver = null
        mTakePhotoObserver = null
        mMicroRecordObserver = null
        mICoverObserver = null
        mToolConfigChangeObserver = null
        mCloseActivityObserver = null
    }

    /**
     * 校正编辑显示内容
     */
    fun handleEditable(){
        mHandWritingViewList?.forEach(HandWritingView::handleEditable)
    }

    //区域操作按钮显示/隐藏
    public fun setAreaOperationBtnVisibility(visibility: Boolean) {
        // Copy and area operation share this single visibility flag.
        mAreaOperationBtnVisibility = visibility
        mBtnCopy?.visibility = if (visibility) View.VISIBLE else View.GONE
        mBtnAreaOperation?.visibility = if (visibility) View.VISIBLE else View.GONE
        setLastButtonWidth()
    }

    public fun setRevokeBtnVisibility(visibility: Boolean) {
        // Revoke visibility also feeds the last-button width rules, so the widths are recomputed.
        mRevokeBtnVisibility = visibility
        mBtnRevoke?.visibility = if (visibility) View.VISIBLE else View.GONE
        setLastButtonWidth()
    }


    /**
     * 回调接口, 清空画布回调
     */
    var mClearStrokesObserver: (() -> Unit)? = null
    /**
     * Called once for each view that stepped back during a revoke click.
     */
    var mRevokeStrokesObserver: (() -> Unit)? = null

    var mScratchPaperObserver: ((Boolean) -> Unit)? = null //草稿纸,isOpen:是否开启草稿纸
    var mScreenshotObserver: (() -> Unit)? = null
    var mTakePhotoObserver: (() -> Unit)? = null
    var mMicroRecordObserver: ((Boolean) -> Unit)? = null   //微录音,isOpen:是否开启微录音
    var mICoverObserver: ((Boolean) -> Unit)? = null   //封面,isOpen:是否开启封面
    var mToolConfigChangeObserver: ((HandWritingToolMoreConfig) -> Unit)? = null
    var mCloseActivityObserver: ((v: View) -> Unit)? = null

    //消迹模式点击事件
    var mTraceEliminationClickObserver: (() -> Unit)? = null

    /**
     * Returns null until a layout has been inflated.
     */
    fun isTraceEliminationMode(): Boolean? {
        return mBtnTraceEliminationMode?.isSelected
    }

    /**
     * 工具按钮下标
     */
    interface ToolButton {
        /**
         * These values are positions in mToolViewList and the tags on the buttons, so they must
         * stay in step with the add order in loadLayout.
         */
        companion object {
            const val TOOL_INDEX_PEN = 0
            const val TOOL_INDEX_RUBBER = 1
            const val TOOL_INDEX_GRAPH = 2
            const val TOOL_INDEX_COPY = 3
            const val TOOL_INDEX_AREA_OPERATION = 4
            const val TOOL_INDEX_TRACE_ELIMINATION_MODE = 5
        }
    }

    /**
     * 其他工具按钮类型
     */
    interface OtherToolButton {
        /**
         * Stored as toolType in OtherToolViewParameterBean and matched in dispatchClickItem and
         * the select helpers.
         */
        companion object {
            const val OTHER_TOOL_TYPE_SCRATCH_PAPER = 1
            const val OTHER_TOOL_TYPE_SCREEN_SHOT = 2
            const val OTHER_TOOL_TYPE_TAKE_PHOTO = 3
            const val OTHER_TOOL_TYPE_MICRO_RECORD = 4
            const val OTHER_TOOL_TYPE_COVER = 5
        }
    }

    /**
     * 布局样式
     */
    interface LayoutType {
        /**
         * Values come from the htv_layout_style attribute or from setLayoutStyle; anything else is
         * treated as horizontal.
         */
        companion object {
            const val ORIENTATION_HORIZONTAL = 0
            const val ORIENTATION_VERTICAL = 1
            const val TYPE_FLOAT = 2
        }
    }

}
