/*
 * Base screen for an AI question-and-answer detail view. It reads chat, ask and task ids from the
 * launching intent, shows chat items in a RecyclerView inside a custom scroll view that carries a
 * handwriting layer, and loads history through the shared view model. initView must run first: it
 * binds views, parses extras, and closes the screen if taskId is missing. It then builds the
 * Markdown renderer before wiring listeners and the adapter, because the adapter needs the
 * renderer. initData then fills the adapter from the server or shows one welcome item, and
 * subclasses hook in through setLastItemStatus, setAiRecommendStatus, setScrollStatus and
 * getFootRecommendView.
 */
package com.xh.aiqa.qadetail.ui

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.xh.aiqa.R
import com.xh.aiqa.qadetail.adapter.BaseAiQADetailAdapter
import com.xh.aiqa.qadetail.bean.AiDetailInfo
import com.xh.aiqa.qadetail.bean.AiDetailItem
import com.xh.aiqa.qadetail.model.BaseAiQADetailViewModel
import com.xh.aiqa.qadetail.ui.weiget.CustomScrollView
import com.xh.aiqa.qadetail.util.MarkdownRenderer
import com.xh.aiqa.qadetail.util.onNetAndQuickCheckClick
import com.xh.aiqa.qadetail.util.onQuickCheckClick
import com.xh.aiqa.qalist.weiget.AiImagePreViewDialog
import com.xh.aiqa.qalist.weiget.AiQuestionBoxLayout
import com.xh.business_module.division_class.PrePareToolAction
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.comm.weiget.PdfBasicHandWritingView
import com.xh.common.base.BaseActivity
import com.xh.common.base.ScreenConfig
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.recycledecoration.LinearManagerSpaceItem
import frame.activity.FrameActivity
import java.util.ArrayList

abstract class BaseAiQADetailActivity : FrameActivity() {
    companion object {
        /**
         * Intent extra keys read in initView and onNewIntent; the task id is read under the
         * literal key "taskId" rather than a constant.
         */
        const val CHAT_ID = "chat_id"
        const val ASK_ID = "ask_id"
        const val QUESTION_TITLE = "question_title"
        const val ATTACHMENT_IMAGE_URL = "attachmentImageUrl"
        const val STU_ENABLED_PHOTO = "stu_enabled_Photo"
        const val STU_ENABLED_VOICE = "stu_enabled_Voice"
        private const val TAG = "BaseAiQADetailActivity"
    }

    /**
     * Activity-scoped view model created on first access; the same instance serves history loading
     * and collect toggling.
     */
    val viewModel: BaseAiQADetailViewModel by lazy {
        ViewModelProviders.of(this)[BaseAiQADetailViewModel::class.java]
    }

    /**
     * Picks the floating layout when ScreenConfig reports a big screen, else the standard one;
     * findView looks up the same ids in either layout.
     */
    override fun getLayoutResId(): Int {
        //动态适配布局
        if (ScreenConfig.isBigScreen()) {
            return R.layout.activity_base_ai_qa_detail_float
        }
        return R.layout.activity_base_ai_qa_detail
    }

    private fun findView() {
        aiHandWritingView = findViewById(R.id.aiHandWritingView)
        aiDetailRecyclerView = findViewById(R.id.aiDetailRecyclerView)
        ivBack = findViewById(R.id.ivBack)
        iv_back = findViewById(R.id.iv_back)
        aiHandWritingViewTool = findViewById(R.id.aiHandWritingViewTool)

        ivAiQaCollect = findViewById(R.id.ivAiQaCollect)

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        aiScrollView = findViewById(R.id.aiScrollView)
        detailQuestionBoxLayout = findViewById(R.id.detailQuestionBoxLayout)
        tvScrollCurrent = findViewById(R.id.tvScrollCurrent)

        // The scroll view is linked to the handwriting view only when it exists; the !! means a
        // layout with aiScrollView but no aiHandWritingView throws here.
        aiScrollView?.let {
            it.setHandWritingView(aiHandWritingView!!)
        }
    }

    /**
     * Null when the intent had no chat id; initData uses it to choose between loading history and
     * showing the welcome item.
     */
    var chatId: Long? = null// 会话id
    protected var askId: Long? = null// 提问信息id
    protected var taskId: String? = null// 任务id，必传参数
    protected var title: String? = null
    protected var attachmentImageUrl: String?= null// 图片参数
    /**
     * Evaluated once at construction; only teacher clients can ever see the scroll-to-bottom tip.
     */
    protected val isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient
    var detailAdapter: BaseAiQADetailAdapter? = null
    protected var aiDetailRecyclerView: RecyclerView? = null
    protected var ivBack: ImageView? = null
    protected var iv_back: ImageView? = null
    protected var ivAiQaCollect: ImageView? = null
    protected var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var layoutManager: LinearLayoutManager? = null
    protected var aiHandWritingView: PdfBasicHandWritingView? = null
    protected var aiHandWritingViewTool: HandWritingToolView? = null
    protected var aiScrollView: CustomScrollView? = null
    var detailQuestionBoxLayout: AiQuestionBoxLayout? = null
    protected var tvScrollCurrent: TextView? = null// 有滚动内容，下滑到底部的按钮

    /**
     * True from a finger down or move until its up or cancel; scrollToBottom skips auto-scrolling
     * while it holds.
     */
    protected var isUserTouchScroll = false// 用户是否有操作滚动
    /**
     * Cleared by any finger touch on the scroll view and set again only when scrollToBottom goes
     * ahead, so it records whether the last auto-scroll attempt ran with no touch since.
     */
    protected var isNeedScrollBottom = true
    /**
     * Mirrors the scroll state reported by the scroll view's listener.
     */
    protected var mIsScrolling = false // 是否正在滚动
    protected var markdownRenderer: MarkdownRenderer? = null
    protected var isShareMode: Boolean = false // 分享模式
    /**
     * Read once when initAdapter builds the adapter, together with isShareMode, so values assigned
     * after that do not reach the adapter.
     */
    protected var bizType = 0

    /**
     * Empty hook; initData calls it with 500 after non-empty history has been handed to the
     * adapter.
     */
    open fun setScrollStatus(delayTime: Long? = 300) {

    }

    @CallSuper
    override fun initView() {
        super.initView()
        HLog.d(TAG, "BaseAiQADetailActivity页面开启 initView")
        findView()
        // 获取传递过来的参数
        intent?.let {
            // -1 is the fallback for an absent extra and is turned into null just below, so later
            // code can test ids against null.
            chatId = it.getLongExtra(CHAT_ID, -1)
            askId = it.getLongExtra(ASK_ID, -1)
            taskId = it.getStringExtra("taskId")
            title = it.getStringExtra(QUESTION_TITLE)
            // 去除聊天页面提问发送的消息携带的[图片]内容
            title = title?.replace("[图片]", "")
            attachmentImageUrl = it.getStringExtra(ATTACHMENT_IMAGE_URL)

            if (askId == -1L) askId = null
            if (chatId == -1L) chatId = null
        }
        // Without a task id the screen toasts, finishes and returns before the renderer, listeners
        // or adapter exist, so detailAdapter stays null in this case.
        if (taskId.isNullOrEmpty()) {
            ToastUtils.showShort("taskId为空，参数错误")
            finish()
            return
        }
        // Must be created before initAdapter, whose adapter constructor takes it with !!.
        markdownRenderer = MarkdownRenderer(this)
        initListener()
        initAdapter()
        // Pull-to-refresh stays disabled; initData still resets isRefreshing on every outcome.
        swipeRefreshLayout?.isEnabled = false
        aiHandWritingViewTool?.resetUI()
        aiHandWritingViewTool?.setHandWritingView(aiHandWritingView)
        aiHandWritingViewTool?.setToggleSwitchVisibility(ScreenConfig.isBigScreen())
        aiHandWritingView?.canDraw = true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        HLog.d(TAG, "BaseAiQADetailActivity页面开启 onNewIntent")
        // Replaces the stored intent so later reads of intent see the new extras.
        setIntent(intent)
        intent?.let {
            chatId = it.getLongExtra(CHAT_ID, -1)
            askId = it.getLongExtra(ASK_ID, -1)
            // Unlike initView, the title is not stripped of the image marker here and
            // attachmentImageUrl keeps its earlier value.
            taskId = it.getStringExtra("taskId")
            title = it.getStringExtra(QUESTION_TITLE)
            if (askId == -1L) askId = null
            if (chatId == -1L) chatId = null
        }
        if (taskId.isNullOrEmpty()) {
            ToastUtils.showShort("taskId为空，参数错误")
            finish()
            return
        }
        // Reloads without the refresh flag, either fetching history for the new chat id or showing
        // the welcome item.
        initData()
    }

    /**
     * 请求之前聊天记录
     */
    open fun initData(isRefresh: Boolean = false) {
        // 有会话id时加载历史聊天记录，否则显示欢迎语
        if (chatId != null && chatId != -1L) {
            // Both callbacks return at once if the activity was destroyed while the request was in
            // flight, so no view is touched after destruction.
            viewModel.getAIChatDetail(isRefresh, chatId!!, { aiDetailInfo ->
                if (isDestroyed) return@getAIChatDetail// 检测页面是否销毁
                // Stores the chat's state model on the adapter before any items are set.
                detailAdapter?.dataModel = aiDetailInfo.dataModel // 记录会话状态

                swipeRefreshLayout?.isRefreshing = false
                //  设置收藏状态
                setAiQcCollectStatus(aiDetailInfo.collected == true)
                setAiRecommendStatus(aiDetailInfo.likeCount, aiDetailInfo.likeType)

                // An existing chat with no items shows the welcome item instead of an empty list.
                if (aiDetailInfo.chatItems.isNullOrEmpty()) {
                    initWelcomeTitle()
                } else {
                    // 检测最后item状态
                    setLastItemStatus(aiDetailInfo)
                    detailAdapter?.setNewData(aiDetailInfo.chatItems)
                    // 重置推荐问题
                    resetRecommendInfo(aiDetailInfo.recommendList)

                    // 设置滚动状态
                    setScrollStatus(500)
                }

            }, { code, msg ->
                if (isDestroyed) return@getAIChatDetail// 检测页面是否销毁
                swipeRefreshLayout?.isRefreshing = false
                // Code 4001 opens the deleted-chat dialog with its default message, whose button
                // finishes the screen; every other code toasts msg and offers exit or retry.
                if (code == 4001) {
                    showChatDeleteDialog()
                    return@getAIChatDetail
                } else {
                    ToastUtils.showShort("获取会话失败:$msg")
                    showAiDetailFailed()
                }
            })
        } else {
            // No chat id: stop any refresh indicator and show only the welcome item.
            swipeRefreshLayout?.isRefreshing = false
            initWelcomeTitle()
        }
    }

    /**
     * 检测最后item状态
     */
    open fun setLastItemStatus(aiDetailInfo: AiDetailInfo) {

    }

    /**
     * 设置ai收藏状态
     */
    fun setAiQcCollectStatus(isSelected: Boolean) {
        // The icon's isSelected flag holds the collect state; the click handler in initListener
        // reads it back to decide which request to send.
        if (isSelected) {
            ivAiQaCollect?.isSelected = true
            ivAiQaCollect?.setImageResource(R.drawable.icon_ai_detail_collection)
        } else {
            ivAiQaCollect?.isSelected = false
            ivAiQaCollect?.setImageResource(R.drawable.icon_ai_detail_un_collection)
        }
    }

    /**
     * 重置推荐问题
     */
    protected fun resetRecommendInfo(recommendList: ArrayList<String>?) {
        // A null or empty list removes all footers; otherwise the subclass builds a footer for the
        // non-empty list and it is set on the adapter.
        if (recommendList.isNullOrEmpty()) {
            detailAdapter?.removeAllFooterView()
        } else {
            detailAdapter?.setFooterView(getFootRecommendView(recommendList))
        }
    }

    abstract fun getFootRecommendView(recommendList: ArrayList<String>):View

    /**
     * 设置推荐状态
     */
    open fun setAiRecommendStatus(likeCount: Long?, likeType: Int?) {
    }

    /**
     * 需要的情况下为空时，显示欢迎语
     */
    @CallSuper
    open fun initWelcomeTitle() {
        // Replaces whatever the adapter held with a single reply item.
        val item1 = AiDetailItem(0, reply = "我是学海AI上课助教，有问题尽管问我哦。", type = 1)
        val items = ArrayList<AiDetailItem>()
        items.add(item1)
        detailAdapter?.setNewData(items)
    }

    private fun initAdapter() {
        // 初始化RecyclerView
        layoutManager = LinearLayoutManager(this)
        aiDetailRecyclerView?.layoutManager = layoutManager
        // Puts 18 between items but none before the first one.
        aiDetailRecyclerView?.addItemDecoration(LinearManagerSpaceItem(18).apply {
            setNeedFirstSpace(false)
        })
        // 取消动画
        (aiDetailRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // 禁用嵌套滚动
        aiDetailRecyclerView?.isNestedScrollingEnabled = false
        detailAdapter = BaseAiQADetailAdapter(null, markdownRenderer!!, isShareMode, bizType)
        aiDetailRecyclerView?.adapter = detailAdapter

        // 监听滚动状态
        aiScrollView?.setOnScrollStateListener(object : CustomScrollView.OnScrollStateListener {
            // Every scroll state change re-evaluates whether the scroll-to-bottom tip should show.
            override fun onScrollStateChanged(scrolling: Boolean) {
                mIsScrolling = scrolling
                checkShowScrollBottomTip()
            }

            override fun onTouchEvent(ev: MotionEvent) {
                // 手写笔操作不视为用户滚动
                if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    isUserTouchScroll = false
                    return
                }

                when (ev.action) {
                    // A finger down cancels the pending delayRunnable and stops the current
                    // scroll, then marks the user as in control.
                    MotionEvent.ACTION_DOWN -> {
                        stopScroll()
                        isUserTouchScroll = true
                        isNeedScrollBottom = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        isUserTouchScroll = true
                        isNeedScrollBottom = false
                    }

                    // Releasing clears only the touch flag; isNeedScrollBottom stays false until
                    // scrollToBottom next goes ahead.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isUserTouchScroll = false
                    }
                }
            }
        })

        // 点击图片预览大图
        detailAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@OnItemChildClickListener
            }
            if (hasNoNetWorkStatus) return@OnItemChildClickListener
            if (view.id == R.id.ivPhoto) {
                detailAdapter?.getItem(position)?.let { aiDetailItem ->
                    AiImagePreViewDialog(aiDetailItem.photoUrl!!).removeAndShowDialog("AiImagePreViewDialog")
                }
            }
        })
    }

    @CallSuper
    open fun initListener() {
        ivBack?.onQuickCheckClick { finish() }
        iv_back?.onQuickCheckClick { finish() }
        // A selected icon sends true and, in the callback, shows uncollected; otherwise it sends
        // false and shows collected. The icon changes only inside the callback given to the view
        // model.
        ivAiQaCollect?.onNetAndQuickCheckClick {
            if (ivAiQaCollect?.isSelected == true) {
                viewModel.setCollectStatus(true, chatId) { setAiQcCollectStatus(false) }
            } else {
                viewModel.setCollectStatus(false, chatId) { setAiQcCollectStatus(true) }
            }
        }
    }

    /**
     * 检测滚动条是否在底部
     */
    protected fun isScrollBottom(): Boolean {
        // Allows 20 of slack: with content 2000 high, view 800 high and scrollY 1190, 1980 <= 1990
        // gives true; at scrollY 1170, 1980 > 1970 gives false.
        if (aiScrollView != null) {
            val scrollView = aiScrollView!!
            val scrollViewHeight = scrollView.getChildAt(0)
            return scrollViewHeight.height - 20 <= scrollView.height + scrollView.scrollY
        }
        return false
    }

    /**
     * 检测滚动条是否在对应布局的底部
     */
    protected fun checkIfScrolledToBottom(): Boolean {
        // Compares the last visible adapter position with itemCount - 1; with 10 items, last
        // visible position 9 gives true and 8 gives false.
        return layoutManager!!.findLastVisibleItemPosition() >= detailAdapter?.itemCount!! - 1
    }

    /**
     * Hidden for non-teachers whatever the position; for teachers it shows only while the content
     * is not at the bottom.
     */
    private fun checkShowScrollBottomTip() {
        if (!isTeacher) {
            tvScrollCurrent?.visibility = View.GONE
            return
        }
        if (isScrollBottom()) {
            tvScrollCurrent?.visibility = View.GONE
        } else {
            tvScrollCurrent?.visibility = View.VISIBLE
        }
    }

    /**
     * Delegates to scrollToBottom; delayRunnable calls this form without smooth scrolling.
     */
    protected fun scrollToBottom2(isSmoothScroll: Boolean = false) {
        scrollToBottom(isSmoothScroll)
    }

    /**
     * Calls scrollToBottom2 and swallows any exception; it is the callback that stopScroll and
     * scrollToBottom remove from the RecyclerView's queue.
     */
    protected var delayRunnable: Runnable = Runnable {
        try {
            scrollToBottom2()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止滚动
     */
    protected fun stopScroll() {
        aiDetailRecyclerView?.removeCallbacks(delayRunnable)
        HLog.d(TAG, "停止滚动")
        aiScrollView?.let { it.forceStopNestedScrollWithReflection(it) }
    }

    /**
     * 滚动到底部
     */
    protected fun scrollToBottom(isSmoothScroll: Boolean = false) {
        // Posting defers the check to the view's message queue, so it runs after the current call
        // returns, and it exits if the activity is gone by then.
        aiDetailRecyclerView?.post {
            // 检测页面是否销毁
            if (isDestroyed) return@post
            aiDetailRecyclerView?.removeCallbacks(delayRunnable)
            //  用户未操作、未在滚动且不在底部时滚动到底部
            if ((!isUserTouchScroll && !mIsScrolling && !isScrollBottom())) {
                // Scrolls to the child's bottom minus the view height: child bottom 2400 and
                // height 900 scroll to 1500, while content shorter than the view gives a value of
                // zero or less and no scroll.
                val dScrollY =
                    aiScrollView!!.getChildAt(0).bottom - aiScrollView!!.height
                if (dScrollY > 0) {
                    aiScrollView?.smoothScrollTo(0, dScrollY)
                }
                aiDetailRecyclerView?.postDelayed({ delayRunnable }, 300)
                // Records that auto-scrolling went ahead; the else branch clears the flag when the
                // user is touching, a scroll is running or the view is already at the bottom.
                isNeedScrollBottom = true
            } else {
                isNeedScrollBottom = false
            }

        }
    }

    /**
     * 会话被删除，退出页面
     */
    fun showChatDeleteDialog(msg: String? = "该会话已被删除", refresh: Boolean? = false) {
        // One-button dialog: with refresh true the button reloads through initData(true),
        // otherwise it closes the screen; initData's failure path uses the defaults.
        CommonDialogHelper.getInstance()
            .setMsgContent(msg)
            .setFirstButtonText(resources.getString(R.string.exit_buttom_sure))
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    if (refresh == true) {
                        initData(true)
                    } else {
                        finish()
                    }
                }

                override fun secButtonClick() {
                }
            })
            .showSingleDialog(false)
    }

    /**
     * 提示请求失败，退出或者重试
     */
    private fun showAiDetailFailed() {
        // Exit closes the screen; retry calls initData without the refresh flag, running the whole
        // load again.
        CommonDialogHelper.getInstance()
            .setMsgContent("获取AI问答失败")
            .setFirstButtonText("退出")
            .setSecButtonText("重试")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    finish()
                }

                override fun secButtonClick() {
                    initData()
                }
            })
            .show(false)
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Handles only "prepare_tool_class_syn": the payload is cast to PrePareToolTaskModule and
     * passed with the current taskId and this activity to PrePareToolManager.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "prepare_tool_class_syn" -> {
                // 备课工具课堂同步
                PrePareToolManager.classSynFinish(
                    this as BaseActivity<*, *>, obj as PrePareToolAction.PrePareToolTaskModule?, taskId
                )
            }
        }
    }
}
