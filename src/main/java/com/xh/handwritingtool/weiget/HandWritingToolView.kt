/*
 * Builds a handwriting toolbar by inflating a fixed layout into this ConstraintLayout and reading
 * styled XML attributes for button visibility and layout style. Most pen and tool calls pass
 * straight to an inner HandWritingToolViewClean, and interface observers are wrapped in lambdas
 * stored on that inner view. This view handles the close, gesture-switch and page-turn buttons
 * itself. layoutStyle is shared state: init reads it, changeLayoutParams applies sizes, margins
 * and background for it, and setLayoutStyle reapplies it and passes it inward. Switching between
 * gesture and handwriting mode updates the label, the cover view, HandWritingViewHelper's device
 * list keyed by Build.MODEL, and an optional callback.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.handtoolview.R
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig
import com.xh.handwritingtool.bean.InitialPenSize
import com.xh.handwritingtool.listener.HandToolObserver
import com.xh.handwritingtool.uils.InitialPenColor
import com.pelnotor.xh_handwriting.HandWritingView
import com.pelnotor.xh_handwriting.HandWritingViewHelper

/**
 * 整体 View
 */
@Keep
open class HandWritingToolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var isTeacher: Boolean = true
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Tag for the debug log written in init.
     */
    companion object {
        private const val TAG = "HandWritingToolView"
    }

    /**
     * Lets code create the view with an explicit isTeacher and no XML attributes. It calls the
     * primary constructor, so init runs with the given isTeacher.
     */
    constructor(context: Context, isTeacher: Boolean) : this(context, null, 0, isTeacher)

    constructor(context: Context, attrs: AttributeSet?, isTeacher: Boolean) : this(context, attrs, 0, isTeacher)

    /**
     * Container whose width, height and background changeLayoutParams sets for each layoutStyle.
     */
    private var mClLayout: ConstraintLayout? = null
    private var mBtnCloseActivity: ImageView? = null
    private var mLlSwitchToggle: LinearLayout? = null
    private var mTvSwitchToggle: TextView? = null
    private var mBtnLastToggle: ImageView? = null
    private var mBtnNextToggle: ImageView? = null
    /**
     * Inner tool view that most public methods delegate to. Those calls use ?. and do nothing if
     * it is null, but init uses !! on it and would throw.
     */
    private var mHandWritingToolViewClean: HandWritingToolViewClean? = null
    /**
     * Made visible in gesture mode and gone in handwriting mode, but only when toggleSwitchGesture
     * is called with checkToolCover true.
     */
    private var mCoverView: View? = null

    /**
     * 内容区域两侧用于适配UI的占位View
     */
    private var mSpacerLeft: View? = null
    private var mSpacerRight: View? = null
    /**
     * 0 is horizontal, 1 vertical, 2 the widget style. Any other value matches no branch in
     * changeLayoutParams, so the sizes stay as they are and the background is set to transparent.
     */
    private var layoutStyle: Int = 0
    private var mCloseActivityObserver: HandToolObserver.ICloseActivityObserver? = null
    private var mTogglePageObserver: HandToolObserver.ITogglePageObserver? = null
    /**
     * Called at the end of every toggleSwitchGesture call. It is still null during init, so the
     * mode reset that init can trigger does not reach it.
     */
    private var mToggleSwitchGestureObserver: ((isGestureMode: Boolean) -> Unit)? = null

    init {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // lookups below search this view's own tree.
        val layoutRoot = LayoutInflater.from(context).inflate(R.layout.layout_hand_writing_tool_view_more, this)
        mClLayout = layoutRoot.findViewById(R.id.cl_layout)
        mBtnCloseActivity = layoutRoot.findViewById(R.id.btn_close_activity)
        mLlSwitchToggle = layoutRoot.findViewById(R.id.ll_switch_toggle_gesture)
        mTvSwitchToggle = layoutRoot.findViewById(R.id.tv_switch_toggle_gesture)
        mBtnLastToggle = layoutRoot.findViewById(R.id.btn_last_page_toggle_gesture)
        mBtnNextToggle = layoutRoot.findViewById(R.id.btn_next_page_toggle_gesture)
        mHandWritingToolViewClean = layoutRoot.findViewById(R.id.hand_write_tool_view_clean)
        mCoverView = layoutRoot.findViewById(R.id.cover_view_hand_write_tool_view_clean)
        Log.d(
            TAG,
            ": $this " + "mHandWritingToolViewClean=$mHandWritingToolViewClean"
        )
        mSpacerLeft = layoutRoot.findViewById(R.id.spacer_view_left)
        mSpacerRight = layoutRoot.findViewById(R.id.spacer_view_right)

        // attrs is null when the programmatic constructors are used. Every read then returns its
        // default: all three button groups hidden and layoutStyle 0.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HandWritingToolView)
        val isCloseButtonVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_close_button_visibility,
            false
        )
        val isSwitchToggleGestureVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_switch_toggle_gesture_visibility,
            false
        )
        val isTogglePageVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_change_page_visibility,
            false
        )
        layoutStyle = typedArray.getInt(
            R.styleable.HandWritingToolView_htv_layout_style,
            0
        )

        // The inner view reads its own attributes from this same TypedArray, so this call must
        // come before recycle.
        mHandWritingToolViewClean!!.initAttributes(typedArray, isTeacher)

        // The TypedArray must not be read after recycling, so every attribute is read above.
        typedArray.recycle()

        // UI适配
        mSpacerLeft?.visibility = if (layoutStyle == 2) View.VISIBLE else View.GONE
        mSpacerRight?.visibility = if (layoutStyle == 2) View.VISIBLE else View.GONE

        // 设置按钮隐藏或展示
        setBtnCloseVisibility(isCloseButtonVisibility)
        // In style 2 this call also forces handwriting mode through toggleSwitchGesture(false).
        // That adds Build.MODEL to the helper's device list and hides the cover view.
        setToggleSwitchVisibility(isSwitchToggleGestureVisibility)
        setChangePageButtonVisibility(isTogglePageVisibility)
        // 设置监听器
        mBtnCloseActivity?.setOnClickListener(this)
        mLlSwitchToggle?.setOnClickListener(this)
        mBtnLastToggle?.setOnClickListener(this)
        mBtnNextToggle?.setOnClickListener(this)

        // Applies the size, margin and background for the layoutStyle read from XML.
        changeLayoutParams()

        // With no arguments, a teacher gets an empty hidden-colour list and a student gets a list
        // holding only COLOR_ED2424.
        setHideColor()
    }

    /**
     * The background colour starts as transparent and becomes white only in style 2. The container
     * is sized per style; for example, style 1 makes it 40dp wide with wrap_content height.
     */
    private fun changeLayoutParams() {
        val layoutParams1 = mClLayout?.layoutParams
        val layoutParams2 = mHandWritingToolViewClean?.layoutParams as ViewGroup.MarginLayoutParams?
        var color = R.color.color_transparent
        // 设置布局
        when (layoutStyle) {
            0 -> { // 横向
                layoutParams1?.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                layoutParams1?.height = context.resources.getDimension(R.dimen.dp_40).toInt()

                layoutParams2?.let {
                    it.leftMargin = 0
                }
            }
            1 -> { // 纵向
                layoutParams1?.width = context.resources.getDimension(R.dimen.dp_40).toInt()
                layoutParams1?.height = ConstraintLayout.LayoutParams.WRAP_CONTENT

                layoutParams2?.let {
                    it.leftMargin = 0
                }
            }
            // Widget style: a 54dp-tall container, a 20dp left margin on the inner view and a
            // white background. changeMarginLeft then mutates the same inner LayoutParams object,
            // so its 0 or 10dp margin replaces the 20dp set here.
            2 -> { // 小组件（修改背景）
                layoutParams1?.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                layoutParams1?.height = context.resources.getDimension(R.dimen.dp_54).toInt()

                layoutParams2?.let {
                    it.leftMargin = context.resources.getDimension(R.dimen.dp_20).toInt()
                }
                color = R.color.color_FFFFFF

                // 上一页（左箭头）距离左侧对齐
                changeMarginLeft()
            }
        }

        // Assigning the params back requests a new layout, so the mutated sizes take effect.
        mClLayout?.layoutParams = layoutParams1
        mHandWritingToolViewClean?.layoutParams = layoutParams2
        mClLayout?.setBackgroundColor(context.resources.getColor(color))
    }

    /**
     * Margin rule. If both the close button and the gesture switch are GONE, the previous-page
     * button gets 4dp when visible (10dp otherwise), and the inner view gets 0 when that button is
     * GONE (10dp otherwise). If either is shown, both margins are 10dp. Example: only the page
     * buttons shown gives 4dp and 10dp.
     */
    private fun changeMarginLeft() {
        val margin4 = context.resources.getDimension(R.dimen.dp_4).toInt()
        val margin10 = context.resources.getDimension(R.dimen.dp_10).toInt()

        (mBtnLastToggle?.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = if (mBtnCloseActivity?.visibility == GONE &&
                mLlSwitchToggle?.visibility == GONE
            ) {
                if (mBtnLastToggle?.visibility == VISIBLE) {
                    margin4
                } else {
                    margin10
                }
            } else {
                margin10
            }
        }
        // Reassigns the same mutated params object so the view requests layout with the new
        // margin.
        mBtnLastToggle?.layoutParams = mBtnLastToggle?.layoutParams

        (mHandWritingToolViewClean?.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = if (mBtnCloseActivity?.visibility == GONE &&
                mLlSwitchToggle?.visibility == GONE
            ) {
                if (mBtnLastToggle?.visibility == GONE) {
                    0
                } else {
                    margin10
                }
            } else {
                margin10
            }
        }

        // Same reassignment for the inner view's margin.
        mHandWritingToolViewClean?.layoutParams = mHandWritingToolViewClean?.layoutParams
    }

    /**
     * 设置关闭按钮的显示或隐藏
     */
    fun setBtnCloseVisibility(isVisibility: Boolean): HandWritingToolView = apply {
        mBtnCloseActivity?.visibility = if (isVisibility) VISIBLE else GONE
    }

    /**
     * 设置切换手势按钮的显示或隐藏
     */
    fun setToggleSwitchVisibility(isVisibility: Boolean): HandWritingToolView = apply {
        mLlSwitchToggle?.visibility = if (isVisibility) VISIBLE else GONE
        // In widget style every call, including one that hides the switch, resets the mode to
        // handwriting and fires the mode observer if one is registered.
        if (layoutStyle == 2) toggleSwitchGesture(false)
    }

    /**
     * 设置切换页按钮的显示或隐藏
     */
    fun setChangePageButtonVisibility(isVisibility: Boolean): HandWritingToolView = apply {
        mBtnLastToggle?.visibility = if (isVisibility) VISIBLE else GONE
        mBtnNextToggle?.visibility = if (isVisibility) VISIBLE else GONE
    }

    /**
     * 设置关闭按钮的图片资源
     */
    @Keep
    fun setCloseButtonRes(@DrawableRes resId: Int): HandWritingToolView = apply {
        mBtnCloseActivity?.setImageResource(resId)
    }

    @Keep
    fun setConvertViewBackground(@DrawableRes drawableResId: Int): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setConvertViewBackground(drawableResId)
    }

    /**
     * 设置布局样式
     *
     * @param layoutStyle 0-横向 1-纵向 2-小组件
     */
    @Keep
    fun setLayoutStyle(layoutStyle: Int): HandWritingToolView = apply {
        // The style is stored before changeLayoutParams reads it. Margins are computed from the
        // button visibilities at the moment of this call.
        this.layoutStyle = layoutStyle
        changeLayoutParams()
        mHandWritingToolViewClean?.setLayoutStyle(layoutStyle)
    }

    /**
     * Dispatches by view id. For the page buttons, false means previous page and true means next
     * page.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_close_activity -> mCloseActivityObserver?.onCloseActivity(view)
            // Flips the current mode. The switch's selected state is kept in sync by
            // toggleSwitchGesture, so it always reflects the last mode set.
            R.id.ll_switch_toggle_gesture -> toggleSwitchGesture(!mLlSwitchToggle!!.isSelected)
            R.id.btn_last_page_toggle_gesture -> mTogglePageObserver?.onTogglePage(false)
            R.id.btn_next_page_toggle_gesture -> mTogglePageObserver?.onTogglePage(true)
        }
        // Reports the click to SensorsData analytics for every click, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 切换手势面板
     * @param isGestureMode true 手势面板模式，false 触屏面板模式
     */
    @Keep
    fun toggleSwitchGesture(isGestureMode: Boolean) = toggleSwitchGesture(isGestureMode, true)

    /**
     * 切换手势面板
     * @param isGestureMode true 手势面板模式，false 触屏面板模式
     */
    fun toggleSwitchGesture(isGestureMode: Boolean, checkToolCover: Boolean) {
        // In gesture mode the model is removed from the helper's device list; in handwriting mode
        // it is added. When checkToolCover is false, the cover view's visibility is left
        // unchanged.
        if (isGestureMode) { // 手势
            mTvSwitchToggle?.text = "手势"
            // 移除需要调用drawingView.setInputMode(InputMode.IMPORT_MODE_TOUCH)的特殊机型
            HandWritingViewHelper.removeSpecialDevice(Build.MODEL)
            if (checkToolCover) mCoverView?.visibility = VISIBLE
        } else { // 手写
            mTvSwitchToggle?.text = "手写"
            // 添加需要调用drawingView.setInputMode(InputMode.IMPORT_MODE_TOUCH)的特殊机型
            HandWritingViewHelper.addSpecialDevice(Build.MODEL)
            if (checkToolCover) mCoverView?.visibility = GONE
        }

        // This selected flag is what the next click on the switch inverts.
        mLlSwitchToggle?.isSelected = isGestureMode

        // Fires after the UI update on every call, even when the mode did not change.
        mToggleSwitchGestureObserver?.invoke(isGestureMode)
    }

    /**
     * 重置UI
     */
    fun resetUI() {
        // Resets with isFromInterior true.
        resetUI(true)
    }

    /**
     * 重置UI
     * @param isFromInterior 是否内部消息
     */
    fun resetUI(isFromInterior: Boolean = true) {
        // isFromInterior is passed to the inner view unchanged.
        mHandWritingToolViewClean?.resetUI(isFromInterior)
    }

    /**
     * 设置“截图”按钮是否可点击
     *
     * @param clickEnable true: 可点按 false: 不可点按
     */
    @Keep
    fun setScreenShotButtonClickEnable(clickEnable: Boolean) {
        mHandWritingToolViewClean?.setScreenShotButtonClickEnable(clickEnable)
    }

    /**
     * 获取多个画板View
     */
    @Keep
    fun getHandWritingViewList(): MutableList<HandWritingView>? {
        return mHandWritingToolViewClean?.mHandWritingViewList
    }

    /**
     * 设置初始画笔颜色
     */
    @Keep
    fun setDefaultPenColor(initialPenColor: InitialPenColor) {
        // Uses the NORMAL pen size.
        setDefaultPenColor(initialPenColor, InitialPenSize.NORMAL)
    }

    /**
     * 设置初始画笔颜色
     */
    @Keep
    fun setDefaultPenColor(
        initialPenColor: InitialPenColor,
        initialPenSize: InitialPenSize = InitialPenSize.NORMAL
    ): HandWritingToolView = apply {
        // Removing the colour from the hidden list keeps an explicitly chosen default visible. For
        // example, a student view hides COLOR_ED2424 by default, and setting it as the default
        // removes it from that list.
        if (mHandWritingToolViewClean?.mHideColorList?.contains(initialPenColor) == true) {
            mHandWritingToolViewClean?.mHideColorList?.remove(initialPenColor)
        }
        mHandWritingToolViewClean?.setDefaultPenColor(initialPenColor, initialPenSize)
    }

    @Keep
    fun setToolButtonsClickEnable(noneFloatingView: Boolean) {
        mHandWritingToolViewClean?.setToolButtonsClickEnable(noneFloatingView)
    }

    /**
     * 添加草稿纸观察者
     *
     * @return HandWritingToolView
     */
    @Keep
    fun registerScratchPaperObserver(observer: HandToolObserver.IAddScratchPaperObserver?): HandWritingToolView =
        apply {
            // Always installs a lambda. A null observer becomes a lambda that does nothing, so
            // this method never clears the inner field to null.
            mHandWritingToolViewClean?.mScratchPaperObserver = {
                observer?.onScratchClicked(it)
            }
        }

    /**
     * 添加拍照功能观察者
     *
     * @param observer 拍照功能监听者
     * @return HandWritingToolView
     */
    @Keep
    fun registerTakePhotoObserver(observer: HandToolObserver.ITakePhotoObserver?): HandWritingToolView =
        apply {
            // Same wrapping: the observer is called without arguments, and a null observer gives a
            // no-op lambda.
            mHandWritingToolViewClean?.mTakePhotoObserver = {
                observer?.onTakePhotoClicked()
            }
        }

    /**
     * 添加微录课观察者
     *
     * @param observer 微录课监听者
     * @return HandWritingToolView
     */
    @Keep
    fun registerMicroRecordObserver(observer: HandToolObserver.IMicroRecordObserver?): HandWritingToolView =
        apply {
            // Wraps the observer and forwards the lambda's single argument to it.
            mHandWritingToolViewClean?.mMicroRecordObserver = {
                observer?.onMicroRecordClicked(it)
            }
        }

    /**
     * 添加遮幕功能观察者
     *
     * @param observer 遮幕监听者
     * @return HandWritingToolView
     */
    @Keep
    fun registerCoverObserver(observer: HandToolObserver.ICoverObserver?): HandWritingToolView =
        apply {
            // Wraps the observer and forwards the lambda's single argument to it.
            mHandWritingToolViewClean?.mICoverObserver = {
                observer?.onCoverClicked(it)
            }
        }

    /**
     * 添加截屏功能观察者
     *
     * @return HandWritingToolView
     */
    @Keep
    fun registerScreenshotObserver(observer: HandToolObserver.IScreenshotObserver?): HandWritingToolView =
        apply {
            // Wraps the observer, which is called without arguments.
            mHandWritingToolViewClean?.mScreenshotObserver = {
                observer?.onScreenshotClicked()
            }
        }

    /**
     * 添加翻页观察者
     *
     * @return HandWritingToolView
     */
    @Keep
    fun registerTogglePageObserver(observer: HandToolObserver.ITogglePageObserver?): HandWritingToolView =
        apply {
            // Kept on this view because the page buttons belong here and onClick calls it
            // directly. Null removes it.
            this.mTogglePageObserver = observer
        }

    /**
     * 添加画笔涂擦功能切换时的监听者
     *
     * @param observer 画笔涂擦监听者
     */
    @Keep
    fun registerTraceEliminationClickObserver(observer: (() -> Unit)?): HandWritingToolView =
        apply {
            // The lambda is stored as given, so null clears the inner observer, unlike the
            // interface-based registrations.
            mHandWritingToolViewClean?.mTraceEliminationClickObserver = observer
        }

    @Keep
    fun registerToggleSwitchGestureObserver(observer: ((isGestureMode: Boolean) -> Unit)?): HandWritingToolView =
        apply {
            // Called from toggleSwitchGesture with the new mode. Null removes it.
            this.mToggleSwitchGestureObserver = observer
        }

    /**
     * 设置画笔涂擦功能是否显示
     *
     * @param visibility true 画笔 false 涂擦
     */
    @Keep
    fun setTraceEliminationVisibility(visibility: Boolean): HandWritingToolView = apply {
        // Passes the flag to the inner view unchanged.
        mHandWritingToolViewClean?.setTraceEliminationVisibility(visibility)
    }

    /**
     * 获取画笔涂擦功能模式
     *
     * @return Boolean true当前为涂擦模式，false不是涂擦模式
     */
    @Keep
    fun isTraceEliminationMode() = mHandWritingToolViewClean?.isTraceEliminationMode() ?: false

    /**
     * 设置截图功能是否显示
     *
     * @param visibility true 显示 false 不显示
     */
    @Keep
    fun setScreenshotVisibility(visibility: Boolean): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setScreenshotVisibility(visibility)
    }

    /**
     * 设置草稿功能是否显示
     *
     * @param visibility true 显示 false 不显示
     */
    @Keep
    fun setScratchPaperBtnVisibility(visibility: Boolean): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setScratchPaperBtnVisibility(visibility)
    }

    /**
     * Returns false when the inner view is missing.
     */
    fun getScratchPaperBtnVisibility(): Boolean = mHandWritingToolViewClean?.getScratchPaperBtnVisibility() ?: false

    /**
     * 设置草稿按钮是否选中
     *
     * @param hasContent true 有草稿内容 false 无草稿内容
     */
    @Keep
    fun setScratchPaperBtnChecked(hasContent: Boolean): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setScratchPaperBtnChecked(hasContent)
    }

    /**
     * 设置拍照功能是否显示
     *
     * @param visibility true 显示 false 不显示
     */
    @Keep
    fun setTakePhotoBtnVisibility(visibility: Boolean): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setTakePhotoBtnVisibility(visibility)
    }

    /**
     * 设置微课录功能是否显示
     *
     * @param visibility true 显示 false 不显示
     */
    @Keep
    fun setMicroRecordBtnVisibility(visibility: Boolean): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setMicroRecordBtnVisibility(visibility)
    }


    /**
     * 设置遮幕功能是否显示
     *
     * @param visibility true 显示 false 不显示
     */
    @Keep
    fun setCoverBtnVisibility(visibility: Boolean): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setCoverBtnVisibility(visibility)

    }

    /**
     * 设置微录课功能是否选中
     *
     * @param isSelected true 选中 false 不选中
     */
    @Keep
    fun setMicroRecordSelected(isSelected: Boolean): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setMicroRecordSelected(isSelected)
    }

    /**
     * 设置遮幕功能是否选中
     *
     * @param isSelected true 选中 false 不选中
     */
    @Keep
    fun setCoverSelected(isSelected: Boolean): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setCoverSelected(isSelected)
    }

    /**
     * 设置草稿功能是否选中
     *
     * @param isSelected true 选中 false 不选中
     */
    @Keep
    fun setScratchPaperSelected(isSelected: Boolean): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setScratchPaperSelected(isSelected)
    }

    /**
     * 设置是否选中
     */
    @Keep
    fun setToolViewIsSelect(
        isSelected: Boolean,
        toolType: Int
    ): HandWritingToolView = apply {
        mHandWritingToolViewClean?.setToolViewIsSelect(isSelected, toolType)
    }

    @Keep
    fun removeHandWritingView(handWritingView: HandWritingView?) {
        mHandWritingToolViewClean?.removeHandWritingView(handWritingView)
    }

    /**
     * 设置单个画笔View，若已存在则默认清除
     */
    @Keep
    fun setHandWritingView(handWritingView: HandWritingView?) =
        setHandWritingView(handWritingView, true)

    /**
     * 设置单个画笔View
     */
    @Keep
    fun setHandWritingView(handWritingView: HandWritingView?, isClearAlreadyExist: Boolean) {
        // A null view is ignored. Otherwise it is wrapped in a one-element list and handled like
        // the list form.
        if (handWritingView == null) return
        setHandWritingViews(mutableListOf(handWritingView), isClearAlreadyExist)
    }

    /**
     * 设置多个画笔View，若已存在则默认清除
     */
    @Keep
    fun setHandWritingViews(handWritingViewList: List<HandWritingView>?) =
        setHandWritingViews(handWritingViewList, true)

    /**
     * 设置多个画笔View
     * @param isClearAlreadyExist 是否清除已存在的list，默认是
     */
    @Keep
    fun setHandWritingViews(
        handWritingViewList: List<HandWritingView>?,
        isClearAlreadyExist: Boolean
    ) {
        // isClearAlreadyExist is passed to the inner view, which decides whether existing views
        // are cleared.
        mHandWritingToolViewClean?.setHandWritingViews(handWritingViewList, isClearAlreadyExist)
    }

    /**
     * 隐藏颜色
     */
    @Keep
    fun setHideColor(vararg initialPenColors: InitialPenColor) {
        // Replaces the whole hidden-colour list. A student view always gets COLOR_ED2424 added
        // once: setHideColor(A) on a student gives [A, COLOR_ED2424], and the same call on a
        // teacher gives [A].
        val list = initialPenColors.toMutableList()
        if (!isTeacher && !list.contains(InitialPenColor.COLOR_ED2424)) {
            list.add(InitialPenColor.COLOR_ED2424)
        }
        // The list is mutable because setDefaultPenColor later removes entries from it.
        mHandWritingToolViewClean?.mHideColorList = list
    }

    /**
     * 注册关闭Activity的事件监听
     */
    @Keep
    fun registerCloseActivityObserver(observer: HandToolObserver.ICloseActivityObserver?): HandWritingToolView =
        apply {
            // onClick calls this observer with the clicked close button. Null removes it.
            this.mCloseActivityObserver = observer
        }

    /**
     * 注册橡皮擦按钮点击的监听
     */
    @Keep
    fun registerClearStrokesObserver(observer: HandToolObserver.IClearStrokesObserver?): HandWritingToolView =
        apply { registerClearStrokesObserver(false, observer, true) }

    /**
     * @param isTwiceRemind 是否显示“下次不再提醒”，默认不显示
     */
    @Keep
    fun registerClearStrokesObserver(
        isExternalProcess: Boolean = false,
        observer: HandToolObserver.IClearStrokesObserver?,
        isTwiceRemind: Boolean = false
    ): HandWritingToolView = apply {
        // 是否外面用户处理
        mHandWritingToolViewClean?.mIsExternalProcess = isExternalProcess
        // 是否显示“下次不再提醒”
        mHandWritingToolViewClean?.mIsTwiceRemind = isTwiceRemind
        // 设置监听器
        mHandWritingToolViewClean?.mClearStrokesObserver = {
            observer?.onClearAll()
        }
    }

    /**
     * 画笔属性观察者
     *
     * @return HandWritingToolView
     */
    @Keep
    fun registerToolConfigChangeObserver(observer: HandToolObserver.IToolConfigChangeObserver?): HandWritingToolView =
        apply {

            // Wraps the observer and forwards the lambda's argument to onConfigChange. A null
            // observer gives a no-op lambda.
            mHandWritingToolViewClean?.mToolConfigChangeObserver = {
                observer?.onConfigChange(it)
            }
        }

    /**
     * 撤销按钮点击事件监听
     *
     * @return HandWritingToolView
     */
    @Keep
    fun registerRevokeStrokesObserver(revokeStrokesObserver: (() -> Unit)?): HandWritingToolView =
        apply {
            // Stored as given, so null clears it.
            mHandWritingToolViewClean?.mRevokeStrokesObserver = revokeStrokesObserver
        }

    /**
     * 获取当前工具配置
     */
    fun getHandWritingConfig(): HandWritingToolMoreConfig? {
        // Returns null when the inner view is missing.
        return mHandWritingToolViewClean?.getHandWritingConfig()
    }

    /**
     * 恢复工具配置
     */
    fun restoreHandWritingConfig(handWritingToolMoreConfig: HandWritingToolMoreConfig?) {
        // A null config is passed through to the inner view as is.
        mHandWritingToolViewClean?.restoreHandWritingConfig(handWritingToolMoreConfig)
    }

    /**
     * 颜色ui
     *
     * @return HandWritingToolView
     */
    @Keep
    fun setColorSelectListVisibility(colorSelectListVisibility: Boolean): HandWritingToolView =
        apply {
            // The flag goes to the inner view unchanged.
            mHandWritingToolViewClean?.setColorSelectListVisibility(colorSelectListVisibility)
        }

    /**
     * 设置撤销按钮是否显示
     * @param isVisibility true 显示 false 隐藏
     */
    @Keep
    fun setRevokeBtnVisibility(isVisibility: Boolean): HandWritingToolView =
        apply {
            mHandWritingToolViewClean?.setRevokeBtnVisibility(isVisibility)
        }

    /**
     * 设置画笔线是否显示
     * @param isShow true 显示 false 隐藏
     */
    @Keep
    fun setBrushFunctionIsShow(isShow: Boolean): HandWritingToolView =
        apply {
            // Only stores the flag on the inner view; that view acts on it.
            mHandWritingToolViewClean?.mBrushFunctionIsShow = isShow
        }

    @Keep
    fun release() {
        // Release work is done only in the inner view. This view clears none of its own observers.
        mHandWritingToolViewClean?.release()
    }

    /**
     * 处理可编辑性
     *
     */
    @Keep
    fun handleEditable() {
        // Editability handling is done entirely by the inner view.
        mHandWritingToolViewClean?.handleEditable()
    }

    /**
     * 设置是否有清除颜色
     *
     * @param hasClearFunction true 显示 false 不显示
     */
    @Keep
    fun setHasClearFunction(hasClearFunction: Boolean): HandWritingToolView = apply {
        // Only stores the flag on the inner view.
        mHandWritingToolViewClean?.mHasClearFunction = hasClearFunction
    }
}
