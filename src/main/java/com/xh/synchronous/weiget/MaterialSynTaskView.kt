/*
 * Shows one classroom material inside a FrameLayout, in one of three modes picked by the entity's
 * type. Type 1 is text with a handwriting board, types 2 and 3 are image pages in a
 * ViewPagerSlide, and type 27 is large image pages in a ViewPager2. The constructor inflates the
 * layout, works out a numeric user role, fills the matching view and wires the drag button, whose
 * height is kept in mMaterialHeight. Roles 1 and 2 can write, and their strokes, geometry, area
 * actions, page info and scratch-paper toggles go out through SynChannelManager. Incoming data is
 * applied through the restore and scale methods. Opening and closing animate a layout height.
 */
package com.xh.synchronous.weiget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.pushmsgservice.HandWritingIntentService
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean
import com.xh.business_module.synchronous.bean.SynScaleInfoBean
import com.xh.business_module.synchronous.manager.SynChannelManager
import com.xh.business_module.utils.HandActionTypeUtils
import com.xh.comm.bean.channel.AreaStrokes
import com.xh.comm.bean.channel.Gs
import com.xh.comm.bean.channel.Ma
import com.xh.comm.bean.channel.SynScratchPaperVisible
import com.xh.comm.inter.ILoadSuccessObserver
import com.xh.comm.weiget.CommonShapeButton
import com.xh.comm.weiget.SyncHandWritingView
import com.xh.comm.weiget.ViewPager2Helper
import com.xh.comm.weiget.ViewPagerSlide
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.pdf.manager.PdfRestoreStrokesManager
import com.xh.sync_module.R
import com.xh.synchronous.base.BaseSynActivity
import com.xh.tea.image.image.presenter.impl.ImageNotePresenter
import com.xh.xhcore.common.base.IBaseView
import com.xh.tea.manager.RestoreStrokesManager
import com.xh.xhcore.common.adaptation.AdaptationTextView
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.pelnotor.xh_handwriting.HandWritingView

/**
 * @description 自定义实现同步课堂中的材料任务
 */
class MaterialSynTaskView(
        context: Context,
        private var taskId: String?,
        private var materialInfoEntity: MaterialInfoEntity?,
        private var widthArea: Int,
        private var heightArea: Int,
        private var onScrollListener: SynScrollImageButton.OnScrollListener?,
        private var openStateObserver: OpenStateObserver?
) : FrameLayout(context), ViewPagerSlide.OnViewPagerScrollListener, ILoadSuccessObserver {
    private val TAG = "MaterialSynTaskView"

    /**
     * 适配器
     */
    private var mSynImageAdapter: SynSimpleImageAdapter? = null
    /**
     * Set only for type 27. Every type check written as "null or not 27" falls through to
     * mSynImageAdapter, so a null type uses the slide-pager path.
     */
    private var mSynLargeImageAdapter: SynLargeImageAdapter? = null


    /**
     * 总页数
     */
    private var mPageSize = 0

    /**
     * The default of 2 lasts only until initDataIntoView runs. That call replaces it with
     * materialInfoEntity?.type, which can be null; a null type skips all view setup and makes most
     * later branches return early or do nothing.
     */
    private var mAttachTaskType: Int? = 2

    /**
     * 游标
     */
    private lateinit var mIndicatorView: CommonShapeButton

    /**
     * 材料高度
     */
    private var mMaterialHeight = 0


    /**
     * vp容器
     */
    private lateinit var mViewPagerSlide: ViewPagerSlide
    /**
     * Used only when the type is 27. For every other type it is hidden, and mViewPagerSlide holds
     * the pages instead.
     */
    private lateinit var mViewPager2: ViewPager2


    /**
     * 横竖移动滚动条
     */
    private lateinit var mScrollImageButton: SynScrollImageButton

    /**
     * 滚动条的高度
     */
    private var mScrollImageViewHeight = 0

    private lateinit var mRootView: View


    //word 相关
    /**
     * 整合word相关View
     */
    private lateinit var mIncludeAttachViewWord: View

    /**
     * word内容
     */
    private lateinit var mWordTv: AdaptationTextView

    /**
     * 批改板
     */
    private lateinit var mWordHandWritingView: SyncHandWritingView

    /**
     * Created in init only for roles 1 and 2. saveImageNote dereferences it with !!, so it must
     * not be reached for other roles with image types 2 or 3.
     */
    private var presenter: ImageNotePresenter<*>? = null

    /**
     * 是否有按任务点批注
     */
    private var mIsNoteChange = false


    /**
     * 是否按任务点保存了草稿
     */
    private var mIsDraftChange = false

    /**
     * Lets a caller seed both change flags directly. noteHasChange later only sets them to true,
     * and saveImageNote reads them to decide which stroke layers to save.
     */
    fun setNoteChangeState(isNoteChange: Boolean, isDraftChange: Boolean) {
        mIsNoteChange = isNoteChange
        mIsDraftChange = isDraftChange
    }

    /**
     * 是否问过最新批注数据
     */
    private var mIsAsked = false

    /**
     * 当前用户的角色
     */
    private var mUserRole = if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
        //是老师
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            //是助教
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                // The role code comes from three RoleJudgmentHelper checks. A teacher client that
                // is an assistant gets 5 on the simple app and 4 otherwise. A teacher client that
                // is not an assistant gets 2 on the simple app and 1 otherwise. Any non-teacher
                // client gets 3. Only roles 1 and 2 get drawing, the presenter and the scroll
                // listener; role 3 has page swiping turned off.
                5
            } else {
                4
            }
        } else {
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                2
            } else {
                1
            }

        }
    } else {
        3
    }

    /**
     * 文字材料上的几何图形笔迹
     */
    private var mGs: Gs? = null

    /**
     * initView must run first, because every later step reads the lateinit views it assigns and
     * the mScrollImageViewHeight it computes. initDataIntoView then sizes the pager pages with
     * that height.
     */
    init {
        initView()
        if (mUserRole == 1
                || mUserRole == 2
        ) {
            presenter = ImageNotePresenter<IBaseView>()
            // Registers this view as a ViewPagerSlide scroll listener. That is why isEditable is
            // overridden further down, and it is registered only for roles 1 and 2.
            mViewPagerSlide.addScrollListener(this)
        }

        initDataIntoView()

        initScrollImageButton()

    }

    /**
     * 初始化View
     */
    private fun initView() {
        // Inflating with this view as the root attaches the layout to it and returns the root, so
        // mRootView is this FrameLayout itself. resetStemHeight relies on that.
        mRootView =
                inflate(context, R.layout.attach_syn_task_view_layout, this)

        mViewPagerSlide = findViewById(R.id.attach_syn_view_pager)
        mViewPager2 = findViewById(R.id.attach_syn_view_pager2)
        mScrollImageButton = findViewById(R.id.reading_move_btn)
        mIndicatorView = findViewById(R.id.csb_attach_view_progress)
        val mRootViewWord: RelativeLayout = findViewById(R.id.rl_text_attach_hand_writing_view)
        mWordTv = findViewById(R.id.attach_view_word_tv)
        mIncludeAttachViewWord = findViewById(R.id.include_attach_view_word)
        val tempParams = mRootViewWord.layoutParams
        // The word container is forced to a fixed 1024 dp width, converted to pixels, whatever the
        // widthArea passed in.
        tempParams.width = TextViewAdaptationUtil.dpSpToPxForcePrecision(1024f).toInt()
        mRootViewWord.layoutParams = tempParams
        mWordHandWritingView = findViewById(R.id.syn_attach_hand_writing_view)
        mWordTv.setPadding(0, 0, 0, 0)
        mWordTv.setLineSpacing(0f, 1f)
        mWordTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
        // The drag button is 46 dp tall. This height is subtracted from heightArea when the image
        // adapters are told how much room each page has.
        mScrollImageViewHeight = TextViewAdaptationUtil.dpSpToPxForcePrecision(46f).toInt()
        mScrollImageButton.setUserRole(mUserRole)
    }

    private fun initScrollImageButton() {
        mScrollImageButton.setImageDrawable(
                resources
                        .getDrawable(R.mipmap.scroll_button_icon_word)
        )
        val lps = mScrollImageButton
                .layoutParams
        lps.height = mScrollImageViewHeight
        // The drag range runs from 150 dp up to two thirds of heightArea plus 10 px. For example,
        // heightArea 900 gives a maximum of 900 * 2 / 3 + 10 = 610 px.
        mScrollImageButton.setMinAndMaxHeight(
                TextViewAdaptationUtil.dpSpToPxForcePrecision(150f).toInt(),
                heightArea * 2 / 3 + 10
        )

        mScrollImageButton
                .layoutParams = lps
        mScrollImageButton
                .setOnScrollListener(object :
                        SynScrollImageButton.OnScrollListener {
                    // Drag ended: clears the scrolling flag on the current page so it can report
                    // scale again. It then forwards the event to the outer listener.
                    override fun onScrollEnd() {
                        val groupView =
                                currSynImagePagerViewGroup

                        // 滚动结束后延时发送当前缩放信息
                        if (groupView is SynImagePagerViewGroup) {
                            groupView
                                    .setScrolling(false)
                            // The scale is sent 500 ms after the drag ends, from the page captured
                            // when the drag finished, not from whatever page is current at send
                            // time.
                            postDelayed({
                                groupView
                                        .sendScale2()
                            }, 500)
                        } else if (groupView is SynLargeImageViewGroup) {
                            groupView.scrolling = false
                            postDelayed(
                                    {
                                        groupView.sendCurrScale()
                                    },
                                    500
                            )
                        }
                        onScrollListener
                                ?.onScrollEnd()
                    }

                    // While dragging, the current page is marked as scrolling. The new height is
                    // stored in mMaterialHeight, so a later close animates down from it, and it is
                    // also forwarded to the outer listener.
                    override fun onScroll(currentHeight: Int) {
                        val groupView =
                                currSynImagePagerViewGroup
                        if (groupView is SynImagePagerViewGroup) {
                            groupView.setScrolling(true)
                        } else if (groupView is SynLargeImageViewGroup) {
                            groupView.scrolling = true
                        }
                        mMaterialHeight = currentHeight
                        onScrollListener
                                ?.onScroll(currentHeight)
                    }

                    // 滑动条不可编辑
                    override fun isGeometryEditable(): Boolean {
                        return false
                    }
                })
    }

    /**
     * 将数据填充到View上，即适配器中
     */
    private fun initDataIntoView() {
        // If the entity is null, or its type is null, nothing is filled in. The views keep their
        // layout-default visibility and no adapter is created.
        mAttachTaskType = materialInfoEntity?.type
        if (mAttachTaskType == null) {
            return
        }
        // Any type other than 1, 2, 3 or 27 leaves the views unset. For those types no adapter
        // exists, so the page lookups below return null.
        when (mAttachTaskType) {
            1 -> {
                //word
                mIncludeAttachViewWord.visibility = VISIBLE
                // Text material has no drag button. Its height is handled through
                // openOrCloseMaterialTask, which falls back to the 150 dp dimension.
                mScrollImageButton.visibility = GONE
                mWordTv.text = materialInfoEntity!!.content
                setWordMaterialState()
            }
            2, 3 -> {
                //碎片化
                setImageContent()
            }
            27 -> {
                setLargeImageContent()
            }
        }
    }

    //设置大图
    private fun setLargeImageContent() {
        mIncludeAttachViewWord.visibility = GONE
        mScrollImageButton.visibility = VISIBLE
        mViewPager2.visibility = VISIBLE
        mViewPagerSlide.visibility = GONE
        if (mUserRole == 3) {
            // Role 3 cannot swipe between large pages. Nothing in setPageSelected turns user input
            // back on for this role, because that code runs only for roles 1 and 2.
            mViewPager2.isUserInputEnabled = false
        }
        val list = materialInfoEntity!!.images

        // Each page is sized to widthArea by heightArea minus the drag button height. With
        // heightArea 900 and a 46 dp button worth 69 px, each page gets 831 px.
        mSynLargeImageAdapter = SynLargeImageAdapter(
            taskId, SynLargeImageAdapter.changeData(list),
            isMaterial = true,
            parentWidth = widthArea, parentHeight = heightArea - mScrollImageViewHeight
        )
        mPageSize = list.size
        mViewPager2.adapter = mSynLargeImageAdapter

        // Touch handling is added to the RecyclerView inside ViewPager2 only if ViewPager2Helper
        // can reach it. Otherwise the adapter is never bound to that RecyclerView either.
        ViewPager2Helper.getRecyclerView(mViewPager2)?.let {
            it.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                // Returning false means this listener never consumes a touch. Its only effect is
                // to turn off pager swiping while the current page's writing view is editable. The
                // mCancelEditObserver set in setPageSelected turns swiping back on.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    val isEditable = mSynLargeImageAdapter?.getHandwritingViewPagerGroup(mViewPager2.currentItem)
                        ?.currentWriteHandWritingView?.isEditable == true
                    if (isEditable) {
                        mViewPager2.isUserInputEnabled = false
                    }
                    return false
                }
            })
            mSynLargeImageAdapter!!.bindToRecyclerView(it)
            it.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {}

                override fun onChildViewDetachedFromWindow(view: View) {}
            })
        }

        mViewPager2.currentItem = 0

        // The indicator string gets the 1-based page number and the page count. It starts at page
        // 1 and is refreshed in setPageSelected.
        mIndicatorView.text = Utils.getString(R.string.image_indicator, 1, list.size)

        // A single page hides the indicator but keeps its space, because INVISIBLE is used rather
        // than GONE.
        mIndicatorView.visibility =
            if (mPageSize == 1) View.INVISIBLE else View.VISIBLE
        //切换监听
        mViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                setPageSelected(position)
            }
        })
    }

    /**
     * 设置图片内容
     */
    private fun setImageContent() {
        mIncludeAttachViewWord.visibility = GONE
        mScrollImageButton.visibility = VISIBLE
        mViewPager2.visibility = GONE
        mViewPagerSlide.visibility = VISIBLE
        if (mUserRole == 3) {
            //禁止左右滑动
            mViewPagerSlide.setNoScroll(true)
        }
        val list = materialInfoEntity!!.images
        mSynImageAdapter = SynSimpleImageAdapter(
                context, list, taskId, widthArea,
                heightArea - mScrollImageViewHeight, mViewPagerSlide, this
        )
        mPageSize = list.size
        mViewPagerSlide.adapter = mSynImageAdapter
        // The off-screen limit is the whole page count, so the ViewPager keeps every page view
        // alive. The per-index loops that look up getHandwritingViewPagerGroup(i) depend on pages
        // not being dropped.
        mViewPagerSlide.offscreenPageLimit = mPageSize
        mViewPagerSlide.currentItem = 0
        mIndicatorView.text = Utils.getString(R.string.image_indicator, 1, list.size)

        mIndicatorView.visibility =
                if (mPageSize == 1) View.INVISIBLE else View.VISIBLE
        //切换监听
        mViewPagerSlide.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                setPageSelected(position)
            }
        })
    }

    private fun setPageSelected(position: Int) {
        mIndicatorView.text = Utils.getString(R.string.image_indicator, position + 1, mPageSize)
        // Only roles 1 and 2 act on a page change beyond updating the indicator. Other roles just
        // show the new number.
        if (mUserRole == 1
            || mUserRole == 2
        ) {
            // Slide-pager types walk every page, so exactly the new position is selected and all
            // others are cleared. Pages the adapter cannot return are skipped.
            if (mAttachTaskType == null || mAttachTaskType != 27) {
                val count = mSynImageAdapter?.count ?: 0
                for (i in 0 until count) {
                    val viewGroup =
                        mSynImageAdapter?.getHandwritingViewPagerGroup(i)
                    if (viewGroup != null) {
                        if (position == i) {
                            viewGroup.isSelected = true
                            viewGroup.firstFitImageToWidth()
                            // An empty stuIds string is passed, so the new page's info is
                            // broadcast without naming any students.
                            sendPageAnswerInfo("")
                            bindingHandwritingView(
                                viewGroup.isScratchPaperVisible,
                                viewGroup.currentWriteHandWritingView,
                                !TextUtils.isEmpty(viewGroup.scratchHandWritingStokes)
                            )
                            (context as BaseSynActivity<*, *>?)?.materialBindingToToggleView(viewGroup.gestureFrameLayout, viewGroup.handWritingViews)

                        } else {
                            viewGroup.isSelected = false
                        }
                    }
                }
            } else {
                // For large pages, only the selected page is bound and broadcast. Its cancel-edit
                // observer turns swiping back on after the touch interceptor turned it off during
                // editing.
                mSynLargeImageAdapter?.getHandwritingViewPagerGroup(position)?.let {
                    sendPageAnswerInfo("")
                    bindingHandwritingView(
                        it.mScratchPaperVisible,
                        it.currentWriteHandWritingView,
                        !TextUtils.isEmpty(it.mHandWritingUpper?.getStrokes(true))
                    )
                    it.mCancelEditObserver = {
                        mViewPager2.isUserInputEnabled = true
                    }
                }
                mSynLargeImageAdapter?.run {
                    this
                        .data
                        .forEachIndexed { index, _ ->
                            val viewGroup =
                                this
                                    .getHandwritingViewPagerGroup(index)
                            // Every adapter item is visited by index so that exactly one page ends
                            // up selected.
                            viewGroup?.isSelected =
                                position == index
                        }
                }
            }
        }
    }


    /**
     * word
     * 设置word文字
     */
    private fun setWordMaterialState() {
        mWordHandWritingView.visibility = VISIBLE
        mWordHandWritingView
                .setCanDraw(mUserRole == 1 || mUserRole == 2)
        if (mUserRole == 1 ||
                mUserRole == 2
        ) {
            // 非区域操作时，将手写事件交给服务处理
            mWordHandWritingView.setMotionEventCallback { event ->
                if (HandActionTypeUtils.isAreaActionType(mWordHandWritingView.actionType)) {
                    return@setMotionEventCallback
                }
                // Every raw motion event that is not part of an area action is sent to
                // HandWritingIntentService with the pen's current state. Area actions return
                // before this and are reported through the area listener instead.
                HandWritingIntentService.startHandWritingIntentService(
                        event,
                        mWordHandWritingView.isRubber,
                        mWordHandWritingView.drawType.code,
                        mWordHandWritingView.penColor,
                        mWordHandWritingView.paintSizeThreshold,
                        1,
                        mWordHandWritingView.isNoPathPen
                )
            }
            mWordHandWritingView
                    .setGeometryViewListener(object :
                            HandWritingView.IGeometryViewListener {
                        override fun onSaveGeometry(handWritingView: HandWritingView) {
                            val geometryStrokes = handWritingView
                                    .getGeometryStrokesOnly()
                            // One mGs object is created on the first geometry save and reused
                            // afterward. Later saves only replace its sto, and isM is set to true
                            // every time before sending.
                            if (mGs == null) {
                                mGs = Gs(
                                        taskId,
                                        0,
                                        geometryStrokes, mUserRole == 2
                                )
                            } else {
                                mGs!!.sto = geometryStrokes
                            }
                            mGs!!.isM = true


                            SynChannelManager
                                    .getInstance()
                                    .sendGeometryStokes(
                                            mUserRole,
                                            true,
                                            mGs
                                    )
                        }

                        override fun onCancelGeometry(handWritingView: HandWritingView) {}
                    })
            mWordHandWritingView
                    .setAreaOperationListener(object :
                            HandWritingView.IAreaActionListener {
                        override fun onSave(
                            rectF: RectF,
                            actionType: Int,
                            offsetX: Float,
                            offsetY: Float
                        ) {
                            // Unlike geometry, every area save builds a new AreaStrokes. The last
                            // argument is true only for role 2.
                            val areaStrokes =
                                    AreaStrokes(
                                            taskId,
                                            actionType,
                                            offsetX,
                                            offsetY,
                                            rectF, mUserRole == 2
                                    )
                            areaStrokes.isM = true
                            SynChannelManager
                                    .getInstance()
                                    .sendAreaStokes(
                                            mUserRole,
                                            true,
                                            areaStrokes
                                    )
                        }

                        override fun onCancel(actionType: Int) {}
                    })
        }
    }

    val currSynImagePagerViewGroup: View?
        /**
         * 获取当前ViewPager的子View
         */
        get() {
            // Returns the page group at the current position of whichever pager the type uses. It
            // is null when no adapter exists or the group cannot be found, and callers check its
            // concrete type before use.
            return if (mAttachTaskType == null || mAttachTaskType != 27) {
                mSynImageAdapter?.getHandwritingViewPagerGroup(mViewPagerSlide.currentItem)
            } else {
                mSynLargeImageAdapter?.getHandwritingViewPagerGroup(mViewPager2.currentItem)
            }

        }

    /**
     * Same lookup as currSynImagePagerViewGroup, but for any given position. setCurrentItemVisible
     * uses it.
     */
    fun getSynImagePagerViewGroup(position: Int):View?{
        return if (mAttachTaskType == null || mAttachTaskType != 27) {
            mSynImageAdapter?.getHandwritingViewPagerGroup(position)
        } else {
            mSynLargeImageAdapter?.getHandwritingViewPagerGroup(position)
        }
    }

    fun getCurrentHandWritingView(): HandWritingView? {
        // Text material always returns its single board. Image pages return the current group's
        // active writing view, or null for any other kind of view.
        return if (mAttachTaskType == null || mAttachTaskType != 1) {
            when (val currSynImagePagerViewGroup = currSynImagePagerViewGroup) {
                is SynImagePagerViewGroup -> currSynImagePagerViewGroup.currentWriteHandWritingView
                is SynLargeImageViewGroup -> currSynImagePagerViewGroup.currentWriteHandWritingView
                else -> null
            }
        } else {
            mWordHandWritingView
        }
    }

    fun getScratchHandWritingIsNotEmpty(): Boolean {
        // Reports whether the current page's upper (scratch) layer has strokes. Text material
        // always gives false.
        return if (mAttachTaskType == null || mAttachTaskType != 1) {
            val currSynImagePagerViewGroup = currSynImagePagerViewGroup
            if (currSynImagePagerViewGroup is SynLargeImageViewGroup) {
                !TextUtils.isEmpty(currSynImagePagerViewGroup.mHandWritingUpper?.getStrokes(true))
            } else if (currSynImagePagerViewGroup is SynImagePagerViewGroup) {
                !TextUtils.isEmpty(currSynImagePagerViewGroup.handWritingUpper?.getStrokes(true))
            } else false
        } else {
            false
        }
    }

    /**
     * 获取高度
     */
    fun getScrollHeight(): Int {
        return mMaterialHeight
    }

    /**
     * 设置材料滚轮的高度
     * @param height
     */
    fun setScrollHeight(height: Int) {
        mMaterialHeight = height
        // The field and the drag button are updated together, so the next close animation starts
        // from the height the button shows.
        mScrollImageButton.setHeight(height)
    }

    fun resetStemHeight() {
        // Collapses this view to zero height. openOrCloseMaterialTask() then reads height 0 as
        // closed. The cast requires FrameLayout.LayoutParams.
        val lps = layoutParams as LayoutParams
        lps.height = 0
        mRootView.layoutParams = lps
    }

    /**
     * Animates the layout height of the drag button's parent, not this view, over 300 ms. That
     * parent is re-laid out on every frame.
     */
    private fun startAnim(valueAnimator: ValueAnimator) {
        valueAnimator.addUpdateListener { animation ->
            val animatedHeight = animation.animatedValue as Int
            val parentView = mScrollImageButton.parent as View
            val layoutParams = parentView.layoutParams
            layoutParams.height = animatedHeight
            LLog.d("taskview_anim", "heigth:$animatedHeight")
            parentView.layoutParams = layoutParams
            parentView.requestLayout()
        }
        valueAnimator.duration = 300
        valueAnimator.start()
    }

    /**
     * 打开或关闭任务单
     * @param isOpen
     */
    fun openOrCloseMaterialTask(isOpen: Boolean, materialHeight: Int, controlRole: Int) {
        // The stored height is replaced only when opening. Closing animates down from whatever
        // height was stored before.
        if (isOpen) {
            mMaterialHeight = materialHeight
            openMaterialTask(controlRole)
        } else {
            closeMaterialTask(controlRole)
        }
    }

    /**
     * 打开或关闭任务
     */
    fun openOrCloseMaterialTask() {
        val layoutParams = this.layoutParams as LayoutParams
        // A layout height of 0 on this view means closed, so the call opens it; any other height
        // closes it.
        if (layoutParams.height == 0) {
            //打开
            if (mMaterialHeight == 0) {
                // With no stored height, image types open to half of heightArea (900 gives 450)
                // and text opens to the 150 dp dimension. A null or unknown type keeps 0, so the
                // animation runs from 0 to 0.
                if (mAttachTaskType == null || mAttachTaskType != 1) {
                    if (isImage()) {
                        //如果没有设置高度，就默认设置属性的一半高度
                        mMaterialHeight = heightArea / 2
                    }
                } else {
                    //如果是文字则打开成150dp
                    mMaterialHeight = Utils.getDimension(R.dimen.dp_150)
                }
            }
            openMaterialTask(mUserRole)
        } else {
            //关闭
            closeMaterialTask(mUserRole)
        }
    }

    /**
     * 打开任务单
     */
    private fun openMaterialTask(controlRole: Int) {
        val valueAnimator = ValueAnimator.ofInt(0, mMaterialHeight)
        // The observer is told about the new state before the animation starts, not after it ends.
        openStateObserver?.onStateChanged(true, controlRole)
        valueAnimator
                .addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // When the animation ends, the drag button is resized to match if it differs
                    // and the height is not 0. For image types the current page is then fitted to
                    // width and the activity is told the material is open.
                    override fun onAnimationEnd(animation: Animator) {
                        // 材料高度与滚动条高度不一致时同步滚动条高度
                        if (mMaterialHeight != 0 && mMaterialHeight != mScrollImageButton.height) {
                            setScrollHeight(mMaterialHeight)
                        }

                        if (isImage()) {
                            val groupView =
                                    currSynImagePagerViewGroup
                            if (groupView is SynImagePagerViewGroup) {
                                groupView.firstFitImageToWidth()
                            }
                            (context as BaseSynActivity<*, *>?)?.onMaterialOpened()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
        startAnim(valueAnimator)
    }

    /**
     * 关闭任务单
     */
    fun closeMaterialTask(controlRole: Int) {
        // Closing has no end listener. It notifies the observer and animates from the stored
        // height down to 0, leaving mMaterialHeight unchanged for the next open.
        val valueAnimator = ValueAnimator.ofInt(mMaterialHeight, 0)
        openStateObserver?.onStateChanged(false, controlRole)
        startAnim(valueAnimator)
    }

    /**
     * 发送放大缩小等信息
     */
    fun sendScaleInfo() {
        // Asks the current page to broadcast its scale. Text material and missing pages do
        // nothing.
        val groupView = currSynImagePagerViewGroup
        if (groupView is SynImagePagerViewGroup) {
            groupView.sendScale()
        } else if (groupView is SynLargeImageViewGroup) {
            groupView.sendCurrScale()
        }
    }

    /**
     * 恢复批注数据
     *
     * @param gs
     */
    fun restoreToGeometryOnly(gs: Gs) {
        // Text applies sto straight to the board. Types 2 and 3 search the slide pages for the
        // group whose index equals inx. Type 27 searches large pages by mIndex. A null or unknown
        // type returns with no effect, and so does a search with no match.
        if (mAttachTaskType == null || mAttachTaskType != 1) {
            if (mAttachTaskType == null || mAttachTaskType != 2 && mAttachTaskType != 3) {
                if (mAttachTaskType == null || mAttachTaskType != 27) {
                    return
                } else {
                    // forEachIndexed is inline, so this return leaves restoreToGeometryOnly itself
                    // after the first matching page.
                    mSynLargeImageAdapter?.data?.forEachIndexed { index, _ ->
                        val adapter = mSynLargeImageAdapter?.getHandwritingViewPagerGroup(index)
                        if (adapter != null && adapter.mIndex == gs.inx) {
                            adapter.restoreToGeometryOnly(gs)
                            return
                        }
                    }
                }
            } else {
                val inx = gs.inx
                val count = mSynImageAdapter?.count ?: 0
                for (i in 0 until count) {
                    val adapter = mSynImageAdapter?.getHandwritingViewPagerGroup(i)
                    if (adapter != null && adapter.index == inx) {
                        adapter.restoreToGeometryOnly(gs)
                        break
                    }
                }
            }
        } else {
            val sto = gs.sto
            mWordHandWritingView.restoreToGeometryOnly(sto)
        }
    }

    /**
     * 恢复审题数据
     * @param gs
     */
    fun restoreToAreaOnly(gs: AreaStrokes) {
        // Same dispatch as restoreToGeometryOnly. Image pages are matched on inx and given the
        // area with a true flag, while text replays the rectangle, action type and offsets on the
        // board.
        if (mAttachTaskType == null || mAttachTaskType != 1) {
            if (mAttachTaskType == null || mAttachTaskType != 2 && mAttachTaskType != 3) {
                if (mAttachTaskType == null || mAttachTaskType != 27) {
                    return
                } else {
                    mSynLargeImageAdapter?.data?.forEachIndexed { index, _ ->
                        val adapter = mSynLargeImageAdapter?.getHandwritingViewPagerGroup(index)
                        if (adapter != null && adapter.mIndex == gs.inx) {
                            adapter.restoreToAreaOnly(gs, true)
                            return
                        }
                    }
                }

            } else {
                val count = mSynImageAdapter?.count ?: 0
                for (i in 0 until count) {
                    val adapter = mSynImageAdapter?.getHandwritingViewPagerGroup(i)
                    if (adapter != null && adapter.index == gs.inx) {
                        adapter.restoreToAreaOnly(gs, true)
                        break
                    }
                }
            }
        } else {
            mWordHandWritingView
                    .restoreActionType(gs.rectF, gs.actionType, gs.offsetX, gs.offsetY)
        }
    }

    /**
     * 老师划线当前的批注数据
     *
     * @param mas
     */
    @Synchronized
    fun drawTeaStrokes(mas: MutableList<Ma>?, isDraft: Boolean) {
        // A null or empty stroke list is ignored. The method is synchronized, so calls from
        // different threads apply their lists one after another.
        mas ?: return
        if (mas.isEmpty()) return

        if (mAttachTaskType == null || mAttachTaskType != 1) {
            if (isImage()) {
                val groupView =
                        currSynImagePagerViewGroup
                when (groupView) {
                    is SynImagePagerViewGroup -> {
                        // isDraft picks the target layer on the current page: the upper (draft)
                        // writing view or the main one. Text material ignores isDraft and always
                        // draws on its single board.
                        RestoreStrokesManager.getInstance().restoreRealTimeStrokes(true, mas, if (isDraft) groupView.handWritingUpper else groupView.handWritingView)
                    }
                    is SynLargeImageViewGroup -> {
                        PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(true, mas, if (isDraft) groupView.mHandWritingUpper else groupView.mHandWritingLower)
                    }
                }
            }
        } else {
            RestoreStrokesManager.getInstance().restoreRealTimeStrokes(true, mas, mWordHandWritingView)
        }
    }

    /**
     * 恢复文字材料的全部笔迹
     */
    private fun restoreAllStokes(sto: String?) {
        LLog.d(TAG, "restoreAllStokes: sto=$sto")
        // Restoring is posted 30 ms later on the board. Any exception is only printed, so a bad
        // string leaves the board as it was.
        mWordHandWritingView.postDelayed(
                {
                    try {
                        mWordHandWritingView
                                .restoreToImage(sto)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                30
        )
    }

    fun clear() {
        // The text board is released for every type, even image types where it was never shown.
        // After that, only the main (lower) writing view of each page is released, for types 2, 3
        // and 27.
        materialInfoEntity = null
        mWordHandWritingView.release()
        if (mAttachTaskType == null || mAttachTaskType != 2 && mAttachTaskType != 3) {
            if (mAttachTaskType == null || mAttachTaskType != 27) {
                return
            } else {
                mSynLargeImageAdapter?.data?.forEachIndexed { index, _ ->
                    mSynLargeImageAdapter?.getHandwritingViewPagerGroup(index)?.let {
                        it.mHandWritingLower?.release()
                    }
                }
            }
        } else {
            val count = mSynImageAdapter?.count ?: 0
            for (i in 0 until count) {
                val adapter = mSynImageAdapter?.getHandwritingViewPagerGroup(i)
                adapter?.let {
                    it.handWritingView?.release()
                }
            }
        }
    }

    /**
     * Override from the ViewPagerSlide scroll listener. It reports whether the current page's
     * active writing view is in edit mode, and gives false for text material or a missing page.
     */
    override fun isEditable(): Boolean {
        val groupView = currSynImagePagerViewGroup
        return when (groupView) {
            is SynImagePagerViewGroup -> {
                groupView.currentWriteHandWritingView.isEditable
            }
            is SynLargeImageViewGroup -> {
                groupView.currentWriteHandWritingView?.isEditable ?: false
            }
            else -> {
                false
            }
        }
    }

    /**
     * 当前页的草稿纸是否显示
     * @return true 草稿纸显示
     */
    fun currentItemScratchVisible(): Boolean {
        if (!isImage()) return false
        val groupView = currSynImagePagerViewGroup
        if (groupView is SynImagePagerViewGroup) {
            return groupView.isScratchPaperVisible
        } else if (groupView is SynLargeImageViewGroup) {
            return groupView.mScratchPaperVisible
        }
        return false
    }

    /**
     * 切换当前页显示或隐藏
     */
    fun setScratchVisible(isSelect: Boolean) {
        // Only image types can show scratch paper. The current page toggles it and rebinds its
        // writing view to the activity, and the new state is then broadcast for the current page
        // index of whichever pager the type uses.
        if (!isImage()) return
        val groupView = currSynImagePagerViewGroup
        if (groupView is SynImagePagerViewGroup) {
            groupView.setScratchPaperVisible(isSelect)
            bindingHandwritingView(
                    isSelect,
                    groupView.currentWriteHandWritingView,
                    !TextUtils.isEmpty(groupView.scratchHandWritingStokes)
            )

        } else if (groupView is SynLargeImageViewGroup) {
            groupView.setScratchPaperVisible(isSelect)
            bindingHandwritingView(
                    isSelect,
                    groupView.currentWriteHandWritingView,
                    !TextUtils.isEmpty(groupView.mHandWritingUpper?.getStrokes(true))
            )
        }
        SynChannelManager
                .getInstance()
                .sendScratchPaperVisible(
                        mUserRole,
                        true,
                        SynScratchPaperVisible(taskId, if (mAttachTaskType == 27) mViewPager2.currentItem else mViewPagerSlide.currentItem, isSelect)
                )
    }

    /**
     * 绑定手写控件
     * @param isVisible
     * @param handWritingView
     * @param isScratchHandWritingIsNotEmpty
     */
    private fun bindingHandwritingView(
            isVisible: Boolean,
            handWritingView: HandWritingView?,
            isScratchHandWritingIsNotEmpty: Boolean
    ) {
        // With no writing view there is nothing to bind. Otherwise the activity is given the view,
        // whether scratch strokes exist, and visibility, with a fixed final argument of false.
        if (handWritingView == null) {
            return
        }
        (context as BaseSynActivity<*, *>?)
            ?.materialBindingHandwritingView(handWritingView, isScratchHandWritingIsNotEmpty, isVisible, false)
    }

    /**
     * Changes scratch visibility of the page at the given index without broadcasting it. A page
     * that cannot be found is ignored.
     */
    fun setCurrentItemVisible(currentItem: Int, isVisible: Boolean) {
        when (val groupView =
                getSynImagePagerViewGroup(currentItem)) {
            is SynImagePagerViewGroup -> {
                groupView.setScratchPaperVisible(isVisible)
            }
            is SynLargeImageViewGroup -> {
                groupView.setScratchPaperVisible(isVisible)
            }
        }
    }

    /**
     * 根据当前的页码恢复信息
     *
     * @param channelPageInfoBean
     */
    fun restoreOnePageInfo(channelPageInfoBean: ChannelPageInfoBean) {
        // Any failure while restoring, such as an index the pager cannot show, is caught and
        // printed. The page then stays partly restored.
        try {
            if (mAttachTaskType == null || mAttachTaskType != 1) {
                if (mAttachTaskType == null || mAttachTaskType != 2 && mAttachTaskType != 3) {
                    if (mAttachTaskType == null || mAttachTaskType != 27) {
                        return
                    } else {
                        // The pager is moved to the page first so the group exists. Then ratio and
                        // saved scale are set, the main strokes restored, scratch visibility
                        // applied, draft strokes restored only when present, and finally the view
                        // is scaled if a scale is given.
                        val index = channelPageInfoBean.i
                        mViewPager2.setCurrentItem(index)
                        val viewPagerGroup = mSynLargeImageAdapter?.getHandwritingViewPagerGroup(index)
                        // 先设置缩放比
                        if (viewPagerGroup != null) {
                            viewPagerGroup.mImageRatioBean = (channelPageInfoBean.imageRatioBean)
                            viewPagerGroup.setSavedScaleInfo(channelPageInfoBean.scaleBean)
                            //恢复批注
                            viewPagerGroup.restoreStokes(false, channelPageInfoBean.s)

                            //恢复草稿
                            viewPagerGroup.setScratchPaperVisible(channelPageInfoBean.sop)
                            if (channelPageInfoBean.ds != null) {
                                viewPagerGroup.restoreStokes(true, channelPageInfoBean.ds)
                            }
                            //恢复缩放比
                            val scaleBean = channelPageInfoBean.scaleBean
                            if (scaleBean != null) {
                                viewPagerGroup.scaleTo(
                                    scaleBean.ratioX,
                                    scaleBean.ratioY,
                                    scaleBean.scale
                                )
                            }
                            StudentClassRoomConfig.getInstance().getMaterialScareSize()
                            LLog.d(
                                    TAG,
                                    "材料的滚动位置: index=" + index + " x=" + channelPageInfoBean.sx + " y=" + channelPageInfoBean.sy
                            )
                        }
                    }
                } else {
                    // Same order as the large-image branch, using the slide pager group's own
                    // restore methods for main and scratch strokes.
                    val index = channelPageInfoBean.i
                    mViewPagerSlide.setCurrentItem(index)
                    val viewPagerGroup =
                            mSynImageAdapter?.getHandwritingViewPagerGroup(index)
                    // 先设置缩放比
                    if (viewPagerGroup != null) {
                        viewPagerGroup.setImageRatioBean(channelPageInfoBean.imageRatioBean)
                        viewPagerGroup.setSavedScaleInfo(channelPageInfoBean.scaleBean)
                        //恢复批注
                        viewPagerGroup.restoreAllStokes(channelPageInfoBean.s)

                        //恢复草稿
                        viewPagerGroup.setScratchPaperVisible(channelPageInfoBean.sop)
                        if (channelPageInfoBean.ds != null) {
                            viewPagerGroup.restoreAllScratchStokes(channelPageInfoBean.ds)
                        }
                        //恢复缩放比
                        val scaleBean = channelPageInfoBean.scaleBean
                        if (scaleBean != null) {
                            viewPagerGroup.scaleTo(
                                    scaleBean.ratioX,
                                    scaleBean.ratioY,
                                    scaleBean.scale
                            )
                        }
                        StudentClassRoomConfig.getInstance().getMaterialScareSize()
                        LLog.d(
                                TAG,
                                "材料的滚动位置: index=" + index + " x=" + channelPageInfoBean.sx + " y=" + channelPageInfoBean.sy
                        )
                    }
                }

            } else {
                // Text material has no pages, so the whole string from the bean is replayed on the
                // single board, after the 30 ms delay in restoreAllStokes.
                restoreAllStokes(channelPageInfoBean.s)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新材料信息
     *
     * @param materialInfoEntity
     */
    fun updateMaterialImageData(materialInfoEntity: MaterialInfoEntity) {
        this.materialInfoEntity = materialInfoEntity
        // Slide types hand the new images to their adapter. Large images instead copy the four
        // handwriting fields onto each existing item that has the same urlIndex.
        if (mAttachTaskType == null || mAttachTaskType != 27) {
            mSynImageAdapter?.updateMaterialImageData(materialInfoEntity.images)
        } else {
            mSynLargeImageAdapter?.let {
                it.data?.forEach {
                    val item = it as MaterialInfoDetailEntity
                    // Only the first image with a matching urlIndex is used for each item.
                    // notifyItemChanged is given the match's position within the incoming images
                    // list.
                    for ((index, itemOrg) in materialInfoEntity.images.withIndex()) {
                        if (item.urlIndex == itemOrg.urlIndex) {
                            item.imgHandwriting = itemOrg.imgHandwriting
                            item.draftHandwriting = itemOrg.draftHandwriting

                            item.tempRemarkStokes = itemOrg.tempRemarkStokes
                            item.tempScratchPaperStokes = itemOrg.tempScratchPaperStokes
                            mSynLargeImageAdapter?.notifyItemChanged(index)
                            break

                        }
                    }
                }
            }
        }
    }

    /**
     * 缩放位置
     * @param scaleBean
     */
    fun scaleTo(scaleBean: SynScaleInfoBean) {
        val synImagePagerViewGroup = currSynImagePagerViewGroup
        if (synImagePagerViewGroup is SynImagePagerViewGroup) {
            // A scale meant for another page is dropped, so only the page currently on screen can
            // be rescaled.
            if (scaleBean.index != synImagePagerViewGroup.index) return
            synImagePagerViewGroup.setSavedScaleInfo(scaleBean)
            synImagePagerViewGroup.scaleTo(
                scaleBean.ratioX,
                scaleBean.ratioY,
                scaleBean.scale
            )
        } else if (synImagePagerViewGroup is SynLargeImageViewGroup) {
            if (scaleBean.index != synImagePagerViewGroup.mIndex) return
            synImagePagerViewGroup.setSavedScaleInfo(scaleBean)
            synImagePagerViewGroup.scaleTo(
                scaleBean.ratioX,
                scaleBean.ratioY,
                scaleBean.scale
            )
        }
    }

    /**
     * 有笔记变动
     */
    fun noteHasChange(isDraft: Boolean) {
        // A draft change and a note change are tracked separately. saveImageNote saves the draft
        // layer only when mIsDraftChange is set.
        if (isDraft) {
            mIsDraftChange = true
        } else {
            mIsNoteChange = true
        }
    }

    /**
     * 有笔记变动
     */
    fun noteHasChange() {

        // With no explicit flag, the layer is inferred: visible scratch paper counts as a draft
        // change, otherwise as a note change.
        if (currentItemScratchVisible()) {
            mIsDraftChange = true
        } else {
            mIsNoteChange = true
        }
    }

    /**
     * 保存图片笔记
     */
    fun saveImageNote(mTaskId: String?, mMaterialTask: MaterialInfoEntity?) {
        // Only slide-pager image types 2 and 3 are saved here. Large images and text return
        // without saving.
        if (mAttachTaskType == null || mAttachTaskType != 2 && mAttachTaskType != 3) {
            return
        }
        // Any change saves every page's main strokes, with 1-based page numbers and a false flag.
        // For example, 3 pages with only a draft change give three saves with false, three with
        // true, and then the final save.
        if (mIsNoteChange || mIsDraftChange) {
            for (i in 0 until (mSynImageAdapter?.count ?: 0)) {
                presenter!!.saveImagePageChange(
                        (i + 1),
                        mSynImageAdapter!!.getHandwritingViewPagerGroup(i).handWritingStokes,
                        false
                )
            }
        }
        if (mIsDraftChange) {
            for (i in 0 until (mSynImageAdapter?.count ?: 0)) {
                presenter!!.saveImagePageChange(
                        (i + 1),
                        mSynImageAdapter!!.getHandwritingViewPagerGroup(i).handWritingUpper.strokes,
                        true
                )
            }
        }
        // The final save runs even when neither flag is set, as long as the type is 2 or 3.
        presenter!!.saveImageNote(mTaskId, mMaterialTask)
    }

    /**
     * 图片加载完成，下面逻辑操作
     */
    override fun onImageLoadSuccess() {
        // Role 1 broadcasts its current page once an image loads. Every other role instead asks
        // for the newest class data, and only once per view because of mIsAsked. That request
        // needs a non-null taskId.
        if (mUserRole == 1) {
            sendPageAnswerInfo("")
        } else {
            if (!mIsAsked) {
                mIsAsked = true
                // 请求老师最新的课堂数据（批注，当前滚动位置、X，Y轴位置）
                SynChannelManager
                        .getInstance()
                        .studentAskNewestData(
                                StuAskNewestDataBean(
                                        taskId!!,
                                        StudentClassRoomConfig.getInstance().studentId,
                                        1
                                )
                        )
            }
        }
    }

    fun sendPageAnswerInfo(stuIds: String?) {
        var channelPageInfoBean: ChannelPageInfoBean? = null
        // The bean is built from the current page of whichever pager the type uses, or from the
        // board's strokes for text. A null or unknown type still calls sendOnePageInfo, but with a
        // null bean.
        if (mAttachTaskType == null || mAttachTaskType != 2 && mAttachTaskType != 3) {
            if (mAttachTaskType == null || mAttachTaskType != 27) {
                if (mAttachTaskType == null || mAttachTaskType != 1) {
                    SynChannelManager.getInstance().sendOnePageInfo(
                        mUserRole,
                        true,
                        channelPageInfoBean,
                        stuIds
                    )
                    return
                }
                channelPageInfoBean = ChannelPageInfoBean(taskId, true, mWordHandWritingView.strokes)
                SynChannelManager.getInstance().sendOnePageInfo(
                    mUserRole,
                    true,
                    channelPageInfoBean,
                    stuIds
                )
            } else {
                val position = mViewPager2.currentItem

                val viewPagerGroup =
                    mSynLargeImageAdapter?.getHandwritingViewPagerGroup(position)
                // If the current large page group is missing, the bean stays null and a null bean
                // is still sent.
                channelPageInfoBean = viewPagerGroup?.let {
                    ChannelPageInfoBean(
                        taskId, true, position,
                        it.getHandWritingStokes(false), it.scrollX, it.scrollY,
                        it.mScratchPaperVisible, it.getHandWritingStokes(true)
                    ).apply {
                        // Scale and image ratio are copied from the page, so a receiver can
                        // restore them in the same order restoreOnePageInfo uses.
                        scaleBean = it.mScaleInfoBean
                        imageRatioBean = it.mImageRatioBean
                        // isS is true only for role 2.
                        isS = mUserRole == 2
                    }

                }

                SynChannelManager
                    .getInstance()
                    .sendOnePageInfo(
                        mUserRole,
                        true,
                        channelPageInfoBean,
                        stuIds
                    )
            }
        } else {
            val position = mViewPagerSlide.currentItem
            val viewPagerGroup =
                    mSynImageAdapter?.getHandwritingViewPagerGroup(position)

            // Same bean as the large-image branch, built from the slide page's main strokes,
            // scroll offsets, scratch visibility and scratch strokes.
            channelPageInfoBean = viewPagerGroup?.let {
                ChannelPageInfoBean(
                    taskId, true, position,
                    it.handWritingStokes, it.scrollX, it.scrollY,
                    it.isScratchPaperVisible, it.scratchHandWritingStokes
                ).apply {
                    scaleBean = it.scaleInfoBean
                    imageRatioBean = it.imageRatioBean
                    isS = mUserRole == 2
                }
            }
            SynChannelManager
                .getInstance()
                .sendOnePageInfo(
                        mUserRole,
                        true,
                            channelPageInfoBean,
                        stuIds
                )
        }
    }

    /**
     * 改变材料页码
     *
     * @param isNext
     */
    fun changeMaterialPage(isNext: Boolean) {
        // Only the slide pager is stepped, even for type 27. At either end a toast is shown
        // instead of moving, for example index 2 of 3 pages plus one gives 3, which is above 2.
        var index = mViewPagerSlide.currentItem
        try {
            if (isNext) {
                index++
                //如果已经是最后一张
                if (index > mPageSize - 1) {
                    ToastUtils.showShort("已经是最后一张了...")
                } else {
                    mViewPagerSlide.currentItem = index
                }
            } else {
                index--
                //如果已经是第一张
                if (index < 0) {
                    ToastUtils.showShort("已经是第一张了...")
                } else {
                    mViewPagerSlide.currentItem = index
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        HLog.d(TAG, "onPageChange: isNext=$isNext")
    }

    /**
     * 是否是图片
     */
    private fun isImage(): Boolean {
        // Types 2, 3 and 27 count as images. Type 1, null and any other value do not.
        return mAttachTaskType == 3 || mAttachTaskType == 2 || mAttachTaskType == 27
    }

    /**
     * 打开关闭状态监听的接口
     */
    interface OpenStateObserver {
        /**
         * Called at the start of each open or close animation. It receives the new state and the
         * role passed in, which is mUserRole when the toggle comes from openOrCloseMaterialTask()
         * without arguments.
         */
        fun onStateChanged(isOpen: Boolean, controlRole: Int)
    }


}
