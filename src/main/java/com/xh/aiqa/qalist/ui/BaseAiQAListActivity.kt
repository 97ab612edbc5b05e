/*
 * Shows a task's AI question-and-answer screen as two stacked lists inside one nested scroll view:
 * a chat section and an ask section, each with its own adapter built through overridable hooks.
 * One request fetches both lists. swipeRefresh passes the reply to addChatItemData, the ask
 * adapter's empty-chat flag, initConfig and addAskItemData in that order, and can then scroll to
 * the bottom. Message events either trigger the same refresh or, for asks not yet shown, collect
 * their ids in a set whose size drives a "new asks" button. Subclasses supply the layout, the
 * adapter, the menu items, the config handling and the collect screen class.
 */
package com.xh.aiqa.qalist.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qalist.adapter.BaseAiQAListAdapter
import com.xh.aiqa.qalist.manager.AiQAChannelHelper
import com.xh.aiqa.qalist.manager.AiQAListReqManager
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskConfig
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAChatBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAChatConfig
import com.xh.aiqa.qalist.weiget.AiQAMenuPopup
import com.xh.aiqa.qalist.weiget.AiQuestionBoxLayout
import com.xh.business_module.division_class.PrePareToolAction
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.comm.bean.channel.IAiQASocketCode.NewlyAddAskMsgBean
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.KeyBoardListenerUtil
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * Base screen that subclasses specialise through the open hooks initLayout, initAdapterLayout,
 * initMenuList, initConfig and onStartCollectActivity.
 */
open class BaseAiQAListActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView, View.OnClickListener {
    protected var mTaskId: String? = null
    protected var mBtnBack: AppCompatImageView? = null
    private var mBtnRefreshMsg: AppCompatTextView? = null
    private var mBtnCollect: AppCompatTextView? = null
    /**
     * Ids of asks reported by events but not yet present in the ask list. Being a set, a repeated
     * id counts once. It is created on the first such event and cleared at the start of every
     * refresh.
     */
    private var mRefreshAskMsg:LinkedHashSet<Long>? = null
    private var mRefreshLayout: SimpleRefreshLayout? = null
    private var mNestedScrollView: NestedScrollView? = null
    private var mRecyclerViewChat: RecyclerView? = null
    private var mRecyclerViewAsk: RecyclerView? = null
    protected var mQuestionBoxLayout: AiQuestionBoxLayout? = null
    protected var mChatAdapter: BaseAiQAListAdapter? = null
    protected var mAskAdapter: BaseAiQAListAdapter? = null
    protected var mAiQAMenuPopup: AiQAMenuPopup? = null
    /**
     * Set by the adapter when a detail screen is opened and reset in onResume, so image events
     * that arrive while the detail screen is in front are ignored here.
     */
    protected var isEnterDetailActivity = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_base_ai_q_a_list
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        mTaskId = intent?.getStringExtra("taskId")
        mBtnBack = findViewById(R.id.btn_back)
        // The non-null assertion requires the layout to contain btn_back, otherwise initView
        // throws.
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mBtnBack?.setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mBtnRefreshMsg = findViewById(R.id.btn_refresh_msg)
        mBtnCollect = findViewById(R.id.btn_collect)
        mRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        mNestedScrollView = findViewById(R.id.nested_scroll_view)
        mRecyclerViewChat = findViewById(R.id.recycler_view_chat)
        mRecyclerViewAsk = findViewById(R.id.recycler_view_ask)
        mQuestionBoxLayout = findViewById(R.id.question_box_layout)
        mBtnRefreshMsg?.setOnClickListener(this)
        mBtnCollect?.setOnClickListener(this)
        // Runs after every view is looked up but before the adapters exist, so a subclass can use
        // the views here but not mChatAdapter or mAskAdapter.
        initLayout()
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                // When offline, the refresh spinner is stopped at once and no request is sent.
                if (hasNoNetWorkStatus) {
                    mRefreshLayout?.finishRefresh()
                } else {
                    swipeRefresh()
                }
            }

            override fun onLoadMore() {

            }
        })
        // The same helper builds both lists, so a subclass's initAdapterLayout is called twice and
        // must return a new adapter each time.
        mChatAdapter = initListAdapter(mRecyclerViewChat)
        mAskAdapter = initListAdapter(mRecyclerViewAsk)
        KeyBoardListenerUtil.setListener(this, object : KeyBoardListenerUtil.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                HLog.d(TAG, "keyBoardShow: height=${height}")
                // Lifts the question box above the keyboard. For example, a keyboard of 800 px
                // gives a bottom margin of 800 plus the dp_22 base margin.
                setQuestionBoxLayoutBottomMargin(height + QUESTION_BOX_LAYOUT_MARGIN_BOTTOM)
            }

            override fun keyBoardHide(height: Int) {
                HLog.d(TAG, "keyBoardHide: height=${height}")
                setQuestionBoxLayoutBottomMargin(QUESTION_BOX_LAYOUT_MARGIN_BOTTOM)
            }
        })
        // Initial load, with no scrolling to the end.
        swipeRefresh()
        PrePareToolManager.prePareSubjectStatus(mTaskId)
    }

    protected open fun initLayout() {}

    private fun setQuestionBoxLayoutBottomMargin(height: Int) {
        mQuestionBoxLayout?.run {
            // The cast requires the parent to give the question box MarginLayoutParams. Assigning
            // layoutParams again makes the new margin take effect.
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = height
            layoutParams = lp
        }
    }

    private fun initListAdapter(recyclerView: RecyclerView?): BaseAiQAListAdapter {
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this@BaseAiQAListActivity)
        }
        val adapter = initAdapterLayout()
        // When a row asks for its popup menu, the menu entries come from initMenuList, and the
        // row's own callback handles the item that is clicked.
        adapter.mOnShowPopupMenu = { isStuSelfAsk, isTop, isCollected, view, clickCallBack ->
            mAiQAMenuPopup = AiQAMenuPopup.sortTypeClick(this, view, initMenuList(isStuSelfAsk, isTop, isCollected), mPoint)
            mAiQAMenuPopup?.mOnPopupItemClick = clickCallBack
        }
        adapter.mSwipeRefreshRecyclerView = { swipeRefresh() }
        adapter.onEnterDetailActivityCallback = {
            isEnterDetailActivity = true
        }
        adapter.bindToRecyclerView(recyclerView)
        return adapter
    }

    protected open fun initMenuList(isStuSelfAsk: Boolean?, isTop: Boolean?, isCollected: Boolean?): MutableList<String>? {
        return null
    }

    /**
     * 自定义区域，该部分初始化交给子页面处理
     */
    protected open fun initAdapterLayout(): BaseAiQAListAdapter {
        return BaseAiQAListAdapter(mTaskId, null)
    }

    /**
     * isScrollToEnd is true only after a successful ask, so the new question comes into view.
     */
    protected fun swipeRefresh(isScrollToEnd: Boolean = false) {
        // The pending ids are cleared before the request, so the button stays hidden even if the
        // request then fails.
        mRefreshAskMsg?.clear()
        updateBtnRefreshMsg()
        AiQAListReqManager.getAskAndChatList(IAiQAListReqUrl.AiQAAskListReqBean(mTaskId), {
            mRefreshLayout?.post { mRefreshLayout?.finishRefresh() }
            addChatItemData(it?.chatDTOList)
            // True when the chat list is null or empty.
            mAskAdapter?.mChatIsEmpty = it?.chatDTOList.isNullOrEmpty()
            initConfig(it?.chatConfig)
            addAskItemData(it?.chatConfig, it?.askDTOList)
            if (isScrollToEnd) {
                // The scroll target is the total content height of both lists. For example, a chat
                // list of 600 px and an ask list of 900 px scroll to y=1500, which smoothScrollTo
                // limits to the largest possible scroll.
                mNestedScrollView?.post {
                    val chatLastItemBottom = measureLastItemBottom(mChatAdapter, mRecyclerViewChat)
                    val askLastItemBottom = measureLastItemBottom(mAskAdapter, mRecyclerViewAsk)
                    HLog.d(TAG, "swipeRefresh: chatLastItemBottom=${chatLastItemBottom} askLastItemBottom=${askLastItemBottom}")
                    mNestedScrollView?.smoothScrollTo(0, chatLastItemBottom + askLastItemBottom)
                }
            }
        }, {
            mRefreshLayout?.finishRefresh()
            ToastUtils.showShort(it)
        })
    }

    /**
     * Despite its name, this returns the summed height of every item. It builds and binds a fresh
     * view holder for each position and measures it without constraints. A null adapter or
     * recycler view gives 0, and an exception stops the loop and returns the heights summed so
     * far.
     */
    private fun measureLastItemBottom(adapter: BaseAiQAListAdapter?, recyclerView: RecyclerView?): Int {
        if (recyclerView == null) return 0
        var lastItemBottom = 0
        try {
            adapter?.run {
                for (i in 0 until itemCount) {
                    val holder = createViewHolder(recyclerView, getItemViewType(i))
                    onBindViewHolder(holder, i)
                    holder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    lastItemBottom += holder.itemView.measuredHeight
                }
            }
        } catch (e: Exception) {
            HLog.d(TAG, "measureLastItemBottom: e=${e.message}")
        }
        return lastItemBottom
    }

    override fun onResume() {
        super.onResume()
        isEnterDetailActivity = false
    }

    /**
     * 提问配置回调，由子页面处理
     */
    protected open fun initConfig(chatConfig: AiQAAskConfig?) {

    }

    /**
     * The ask list is one expandable group: the config is the parent and each ask is added as its
     * child. Without a config the list is set empty. The group is then expanded at position 0.
     */
    private fun addAskItemData(chatConfig: AiQAAskConfig?, askList: List<AiQAAskBean>?) {
        val lists = ArrayList<MultiItemEntity>()
        chatConfig?.run {
            askList?.forEach {
                addSubItem(it)
            }
            lists.add(this)
        }
        mAskAdapter?.run {
            setNewData(lists)
            expand(0, false, true)
        }
    }

    /**
     * A null chat list clears the adapter, but an empty list still shows a config group with no
     * children.
     */
    private fun addChatItemData(chatList: List<AiQAChatBean>?) {
        if (chatList == null) {
            mChatAdapter?.setNewData(null)
            return
        }
        val config = AiQAChatConfig()
        chatList.forEach {
            config.addSubItem(it)
        }
        val lists = ArrayList<MultiItemEntity>()
        lists.add(0, config)
        // 保留刷新前聊天配置项的展开状态
        val chatConfig = mChatAdapter?.data?.run {
            forEach {
                if (it.itemType == 1) return@run it
            }
            return@run null
        } as AiQAChatConfig?
        val isExpanded = chatConfig == null || chatConfig.isExpanded
        mChatAdapter?.setNewData(lists)
        if (isExpanded) {
            mChatAdapter?.expand(0, false, true)
        } else {
            mChatAdapter?.collapse(0, false, true)
        }
    }

    protected open fun onStartCollectActivity(): Class<*>? {
        return null
    }

    override fun onClick(view: View?) {
        // Repeated quick clicks and offline clicks are still tracked but do nothing else.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        if (hasNoNetWorkStatus) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        when (view) {
            mBtnRefreshMsg -> {
                // swipeRefresh also clears the pending ids, so the button stays hidden after the
                // reload.
                mBtnRefreshMsg?.visibility = View.GONE
                swipeRefresh()
            }

            mBtnCollect -> {
                // The subclass decides which screen opens, and the task id is passed along to it.
                XHActivityUtil.startActivity(this, onStartCollectActivity(), Intent().apply {
                    putExtra("taskId", mTaskId)
                })
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "tea_ai_detail_add_new_ai_answer" -> {
                swipeRefresh()
            }

            "TEA_GET_AI_ASK_IMAGE_URL" -> {
                // The image is attached to the question box only if no detail screen was entered
                // since the last resume.
                if (!isEnterDetailActivity) {
                    val imageUrl = obj as String?
                    mQuestionBoxLayout?.setAttachmentImage(imageUrl)
                }
            }

            "prepare_tool_class_syn" -> {
                PrePareToolManager.classSynFinish(this, obj as PrePareToolAction.PrePareToolTaskModule?,mTaskId)
            }
            "action_copy_collect_msg" -> {
                swipeRefresh()
            }
            "action_newly_add_ask_msg" -> {
                // Events without a bean or without an askId are dropped.
                val newlyAddAskMsgBean = obj as NewlyAddAskMsgBean? ?: return
                newlyAddAskMsgBean.askId ?: return
                if (mRefreshAskMsg == null) {
                    mRefreshAskMsg = LinkedHashSet()
                }
                var hasRefreshAskMsg : MultiItemEntity? = null
                // Looks for an ask item of type 4 whose askId matches the event's.
                mAskAdapter?.data?.run {
                    forEach {
                        if (it.itemType == 4
                            && it is AiQAAskBean
                            && it.askId == newlyAddAskMsgBean.askId
                        ) {
                            hasRefreshAskMsg = it
                            return@forEach
                        }
                    }
                }
                // Only asks not already on screen are counted. For example, events for ids 7, 9
                // and 7 with none shown give the set {7, 9} and the label "新增提问 2 条".
                if (hasRefreshAskMsg == null) {
                    mRefreshAskMsg?.add(newlyAddAskMsgBean.askId!!)
                }
                updateBtnRefreshMsg()
            }
            else -> {

            }
        }
    }

    /**
     * The count defaults to the current set size. A null or zero count hides the button and clears
     * its text.
     */
    private fun updateBtnRefreshMsg(msgSize: Int? = mRefreshAskMsg?.size) {
        if (msgSize == null || msgSize == 0) {
            mBtnRefreshMsg?.text = ""
            mBtnRefreshMsg?.visibility = View.GONE
        } else {
            mBtnRefreshMsg?.text = "新增提问 ${msgSize} 条"
            mBtnRefreshMsg?.visibility = View.VISIBLE
        }
    }

    protected fun onAsk(questionText: String?, attachmentImageUrl: String? = null) {
        // On success the lists reload and scroll to the end, the new ask is sent over the channel
        // with the response, and the input is cleared. On failure only a toast is shown and the
        // typed text stays.
        AiQAListReqManager.postAsk(AiQAAskReqBean(mTaskId, questionText, photoUrl = attachmentImageUrl), {
            swipeRefresh(true)
            AiQAChannelHelper.sendNewlyAddAskMsg(mTaskId, it)
            mQuestionBoxLayout?.clearAskText()
        }, {
            ToastUtils.showShort(it)
        })
    }

    companion object {
        private const val TAG = "BaseAiQAListActivity"
        /**
         * Bottom margin of the question box while the keyboard is hidden. The keyboard height is
         * added to it while the keyboard is shown.
         */
        private val QUESTION_BOX_LAYOUT_MARGIN_BOTTOM = Utils.getDimension(R.dimen.dp_22)
    }
}
