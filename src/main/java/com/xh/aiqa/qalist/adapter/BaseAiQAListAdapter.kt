/*
 * Binds a mixed list of chat and ask sections, each led by a title row, plus collected entries, to
 * one multi-type adapter, and turns taps, long presses and popup-menu choices into list or collect
 * requests. Rows are bound in convert by item type. The tag number on each row is derived from its
 * adapter position relative to its section title. Child clicks and long clicks registered in the
 * binders reach the listeners set up in init, which dispatch to private request methods or to open
 * hooks such as the detail activity class, clearing, copying and tag clicks. Successful requests
 * either patch the item and redraw its row, or call mSwipeRefreshRecyclerView so the host reloads;
 * failures are ignored.
 */
package com.xh.aiqa.qalist.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.aiqa.R
import com.xh.aiqa.qacollect.manager.AiQACollectReqManager
import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl
import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl.AiQACancelCollectAskReqBean
import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl.AiQAEditCollectReqBean
import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl.QACollectContent
import com.xh.aiqa.qacollect.weiget.EditAskTitleDialog
import com.xh.aiqa.qalist.manager.AiQAListReqManager
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskConfig
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAChatBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAChatConfig
import com.xh.aiqa.qalist.weiget.AiQuestionTagView
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.NetWorkCheckHelper
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * AI上课提问、问答列表共用自定义Adapter
 */
open class BaseAiQAListAdapter(
    var taskId: String?,
    data: List<MultiItemEntity>?
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * { 展示菜单点击回调: Boolean-->问题是否是学生自己提的, 是否置顶, 是否被收藏, 父View, 点击回调(String：菜单文本, ()->Unit 将菜单关闭Lambda) }
     */
    var mOnShowPopupMenu: ((Boolean?, Boolean?, Boolean?, view: View, (String, () -> Unit) -> Unit) -> Unit)? =
        null

    /**
     * Current student's ask settings. onAskAIOrSeeAnswerClick routes to
     * startEnableAskDetailActivity only when its enabledAi is true, so while this is null every
     * tap goes to the plain detail screen.
     */
    var stuConfig: AiQAAskConfig? = null

    /**
     * sub layout need scroll top to first position
     */
    var mSwipeRefreshRecyclerView: () -> Unit = {}

    /**
     * start detail activity callback
     */
    var onEnterDetailActivityCallback: (() -> Unit)? = {}

    /**
     * chat list isEmpty not display empty view
     */
    var mChatIsEmpty: Boolean = true


    // ############### Adapter start ##################
    init {
        // Four item types share one content layout: chat content, ask content and both collect
        // types. They differ only in how their binders fill it, while each title type has its own
        // layout.
        addItemType(TYPE_CHAT_TITLE, R.layout.layout_item_ai_chat_title)
        addItemType(TYPE_CHAT_CONTENT, R.layout.layout_item_ask_chat_content)
        addItemType(TYPE_ASK_TITLE, R.layout.layout_item_ask_title)
        addItemType(TYPE_ASK_CONTENT, R.layout.layout_item_ask_chat_content)
        addItemType(TYPE_COLLECT_ASK, R.layout.layout_item_ask_chat_content)
        addItemType(TYPE_COLLECT_CHAT, R.layout.layout_item_ask_chat_content)

        // Child clicks arrive here only for view ids registered with addOnClickListener in the
        // binders, and the view id alone picks the action.
        setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_arrow -> {
                    // 问答列表标题展开-隐藏布局
                    val chatConfig = getItem(position) as AiQAChatConfig?
                    if (chatConfig?.isExpanded == true) {
                        // The base adapter expands or collapses the title from its isExpanded flag
                        // by inserting or removing the title's sub items below it.
                        collapse(position)
                        // The label is changed on the visible view directly; convertChatTitle sets
                        // it again from isExpanded whenever the row is rebound.
                        getViewByPosition(position, R.id.btn_arrow)?.let {
                            val textView = it as TextView
                            textView.text = "收起"
                        }
                    } else {
                        expand(position)
                        getViewByPosition(position, R.id.btn_arrow)?.let {
                            val textView = it as TextView
                            textView.text = "展开"
                        }
                    }
                    // 旋转箭头图片
                    val rotateAnimation = RotateAnimation(
                        0f, 180f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f
                    )
                    // The arrow turns 180 degrees about its own centre over 300 ms;
                    // convertChatTitle restores a resting angle when the row rebinds.
                    rotateAnimation.duration = 300
                    rotateAnimation.interpolator = LinearInterpolator()
                    getViewByPosition(position, R.id.iv_arrow)?.startAnimation(rotateAnimation)
                }
                // The tapped view is passed on as the popup anchor, together with the ask config
                // found at that position.
                R.id.tvAiSetting -> {
                    // ai答疑设置
                    val bean = getItem(position) as AiQAAskConfig?
                    showAiSettingStatusPopWindow(view, bean)
                }
                R.id.btn_clear_screen -> {
                    // 清屏
                    onClearQuestionList()
                }
                // Collected rows skip the onQuestionTagClick hook and unpin directly by sending
                // weight 0, then ask the host to reload. convertCollectContent leaves the tag
                // clickable only on pinned collected rows.
                R.id.ai_question_tag_view -> {
                    //TAG被点击，isTop==true，表示当前是置顶Item
                    val item = getItem(position)
                    // Pinned state is read as weight 100, the value onTop sends; an ask passes its
                    // own liked flag so the hook can choose between like and cancel.
                    if (item is AiQAAskBean) {
                        onQuestionTagClick(
                            isChat = false,
                            askIdOrChatId = item.askId,
                            isTop = item.weight == 100,
                            isLiked = item.liked
                        )
                    } else if (item is AiQAChatBean) {
                        // Chat rows pass null for isLiked; onLikeOrCancelLike only patches ask
                        // items after a request.
                        onQuestionTagClick(
                            isChat = true,
                            askIdOrChatId = item.chatId,
                            isTop = item.weight == 100,
                            isLiked = null
                        )
                    } else if (item is QACollectContent) {
                        // 收藏的置顶 item 点击 TAG，取消置顶
                        AiQACollectReqManager.putEditCollectAsk(
                            isChat = item.itemType == TYPE_COLLECT_CHAT,
                            reqBean = AiQAEditCollectReqBean(
                                collectId = item.collectId,
                                weight = 0
                            ),
                            successInvoke = { mSwipeRefreshRecyclerView() }, failureInvoke = {}
                        )
                    }
                }
                // Both the title text and the whole content area open the detail flow; which of
                // them are registered depends on the item type in the binders.
                R.id.tv_question_content, R.id.item_content ->
                    onAskAIOrSeeAnswerClick(getItem(position))
                // Copying goes through the onCopy hook, which does nothing unless a subclass
                // overrides it.
                R.id.btn_copy -> onCopy(getItem(position))
            }
        }
        // In the binders shown, long presses are registered only on tv_question_content, and only
        // for chat and collected rows. Other ids return false so the event is not consumed.
        setOnItemChildLongClickListener { _, view, position ->
            //条目长按
            when (view?.id) {
                R.id.tv_question_content -> {
                    val item = getItem(position)
                    // The three flags stay null for types that do not set them, so the menu
                    // receiver can tell "not known" from false.
                    var onLongClickItemInSelf: Boolean? = null // 长按Item是否为自己发的
                    var onLongClickItemInSetTop: Boolean? = null // 长按Item是置顶
                    var onLongClickItemInCollected: Boolean? = null // 长按Item是否收藏
                    when (item?.itemType) {
                        // 展示问题内容
                        TYPE_CHAT_CONTENT -> {
                            // Chat rows report pinned and collected state but never ownership.
                            if (item is AiQAChatBean) {
                                onLongClickItemInSetTop = item.weight == 100
                                onLongClickItemInCollected = item.collected
                            }
                        }
                        TYPE_ASK_CONTENT -> {
                            if (item is AiQAAskBean) {
                                // An ask counts as the user's own only on the student client and
                                // only when its creator id equals the current student id.
                                onLongClickItemInSelf = RoleJudgmentHelper.getInstance()
                                    .isStudentClient() && item.creatorId == StudentClassRoomConfig.getInstance().studentId
                                onLongClickItemInSetTop = item.weight == 100
                            }
                        }
                        // Collected rows report only pinned state; ownership and collected stay
                        // null.
                        TYPE_COLLECT_ASK, TYPE_COLLECT_CHAT -> {
                            if (item is QACollectContent) {
                                onLongClickItemInSetTop = item.weight == 100
                            }
                        }
                    }
                    // The row's title is highlighted before the menu opens.
                    setQuestionContentViewBackground(view, position)
                    // The menu gets a callback that forwards the chosen label and the menu's
                    // dismiss lambda to onPopupItemClick, together with this row position.
                    mOnShowPopupMenu?.invoke(
                        onLongClickItemInSelf,
                        onLongClickItemInSetTop,
                        onLongClickItemInCollected,
                        view
                    ) { popupText, dismissPopup ->
                        onPopupItemClick(position, popupText, dismissPopup)
                    }

                    // Returning true consumes the long press, so no click follows.
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Rebuilds the row text as a span so only the first title-length characters get a background.
     * The length comes from the item's title rather than from the view's text, and a null title or
     * an unknown item gives a zero-length span.
     */
    private fun setQuestionContentViewBackground(view: View, position: Int) {
        val textView = view as TextView
        val spanString = SpannableString(textView.text)
        val span = BackgroundColorSpan(Color.parseColor("#1A3082fc"))

        val item = getItem(position)
        val text = when (item) {
            is AiQAAskBean -> item.title
            is AiQAChatBean -> item.title
            is QACollectContent -> item.title
            else -> ""
        } ?: ""
        spanString.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spanString
    }

    /**
     * Dispatches on the holder's view type and casts the item to the matching bean, so an item
     * whose itemType disagrees with its class fails the cast.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_CHAT_TITLE -> convertChatTitle(helper, item as AiQAChatConfig)
            TYPE_CHAT_CONTENT -> convertChatContent(helper, item as AiQAChatBean)
            TYPE_ASK_TITLE -> convertAskTitle(helper, item as AiQAAskConfig)
            TYPE_ASK_CONTENT -> convertAskContent(helper, item as AiQAAskBean)
            TYPE_COLLECT_ASK, TYPE_COLLECT_CHAT -> convertCollectContent(
                helper,
                item as QACollectContent
            )
        }
    }


    /**
     * Restores the label and the arrow's resting angle from isExpanded: 0 degrees when expanded,
     * 180 when collapsed. Recycled views otherwise keep whatever the last row set.
     */
    protected open fun convertChatTitle(helper: BaseViewHolder, item: AiQAChatConfig) {
        helper.addOnClickListener(R.id.btn_arrow)
        helper.setText(R.id.btn_arrow, if (item.isExpanded) "收起" else "展开")
        helper.getView<ImageView>(R.id.iv_arrow)?.rotation = if (item.isExpanded) 0f else 180f
    }

    /**
     * The empty hint is visible only when this ask section has no sub items and mChatIsEmpty says
     * the chat section is empty too. The spacer is visible only when chat rows exist.
     */
    protected open fun convertAskTitle(helper: BaseViewHolder, item: AiQAAskConfig) {
        // 显示 <提问区> 标签view
        helper.setGone(R.id.tv_empty_view, item.subItems.isNullOrEmpty() && mChatIsEmpty)
        helper.setGone(R.id.spacer_view, !mChatIsEmpty)
    }

    /**
     * When the ask title's enabledVisible is true, the tag shows the like count and liked state.
     * Otherwise it shows the row's distance from the title, e.g. title at index 3 and row at
     * adapter position 5 shows 2.
     */
    protected open fun convertAskContent(helper: BaseViewHolder, item: AiQAAskBean) {
        helper.addOnClickListener(R.id.ai_question_tag_view)
        //提问区获取自己位于第几
        val findItem = data.firstOrNull { it.itemType == TYPE_ASK_TITLE } as AiQAAskConfig?
        val flag = findItem?.enabledVisible == true

        val onItemPosition: Long = (helper.adapterPosition - data.indexOf(findItem)).toLong()

        val tagView: AiQuestionTagView = helper.getView(R.id.ai_question_tag_view)
        // 提问互相可见时显示点赞数，否则显示序号
        tagView.setTagText(
            flag,
            item.weight == 100,
            if (flag) item.likeCount else onItemPosition,
            item.liked
        )
    }


    /**
     * Chat rows are numbered in reverse within their section as title index + sub item count −
     * position + 1. For example, with the title at index 0 and 4 sub items, position 1 shows 4 and
     * position 4 shows 1.
     */
    protected open fun convertChatContent(helper: BaseViewHolder, item: AiQAChatBean) {
        // 对ai-tag进行置顶操作
        helper.addOnClickListener(R.id.ai_question_tag_view)
        // 问答列表内容-点击详情跳转
        helper.addOnClickListener(R.id.item_content)
        helper.addOnClickListener(R.id.tv_question_content)
        // item-长按，弹出置顶/收藏Popup
        helper.addOnLongClickListener(R.id.tv_question_content)
        //读取(标签view，方便使用)
        val chatConfig =
            data.firstOrNull { it.itemType == TYPE_CHAT_TITLE } as AiQAChatConfig?
        val findIndex: Int = data.indexOf(chatConfig)
        //那个标签下面一共有多少条数据数量
        val count = chatConfig?.subItems?.size ?: 0
        // 按数据流中的位置倒序编号
        var onItemPosition: Long =
            ((findIndex + count - helper.adapterPosition) + 1).toLong()
        val tagView: AiQuestionTagView = helper.getView<AiQuestionTagView>(R.id.ai_question_tag_view)
        // False keeps the tag in number mode, and no liked state is passed for chat rows.
        tagView.setTagText(
            false,
            item.weight == 100,
            onItemPosition,
            null
        )
    }


    /**
     * Collected rows are numbered from adapter position plus one with no title offset, so position
     * 0 shows 1.
     */
    protected open fun convertCollectContent(helper: BaseViewHolder, item: QACollectContent) {
        helper.addOnClickListener(R.id.ai_question_tag_view)
        helper.addOnClickListener(R.id.btn_copy)
        // 复制按钮
        helper.setVisible(R.id.btn_copy, true)
        helper.setText(R.id.tv_question_content, item.title)

        val tagView: AiQuestionTagView = helper.getView(R.id.ai_question_tag_view)
        tagView.setTagText(
            false,
            item.weight == 100,
            (helper.adapterPosition + 1).toLong(),
            null
        )
        // The tag accepts taps only on pinned rows, where a tap unpins the row in the init
        // listener.
        helper.getView<AiQuestionTagView>(R.id.ai_question_tag_view).isClickable =
            item.weight == 100
        // item-长按，弹出置顶/收藏Popup
        helper.addOnLongClickListener(R.id.tv_question_content)
        // Only collected chats open the detail screen. For collected asks the listeners are
        // cleared, because a recycled holder may still carry them from a collected chat row.
        if (item.itemType == TYPE_COLLECT_CHAT) {
            // 点击进入问答列表详情
            helper.addOnClickListener(R.id.item_content)
            helper.addOnClickListener(R.id.tv_question_content)
        } else {
            helper.getView<View>(R.id.item_content).setOnClickListener(null)
            helper.getView<View>(R.id.tv_question_content).setOnClickListener(null)
        }
    }


    // ############### Adapter abstract ##################


    /**
     * 显示AI设置的状态(0禁用、1启用)
     *
     * @param view     popup 在此View下边弹出
     * @param config 用于判断 AI 设置是否已经禁用
     */
    protected open fun showAiSettingStatusPopWindow(view: View, config: AiQAAskConfig?) {}

    /**
     * 触发 AI 答疑详情跳转。如果已经有答案，就查看答案
     */
    protected open fun onAskAIOrSeeAnswerClick(item: MultiItemEntity?) {
        // An item whose class does not match its type returns without navigating. The user's own
        // ask or own answered question goes to the AI-enabled screen only when stuConfig has AI
        // enabled and UpClassStateHelper reports class in session; every other case goes to
        // startDetailActivity.
        when (item?.itemType) {
            // 提问 item - 触发 AI 答疑
            TYPE_ASK_CONTENT -> {
                if (item !is AiQAAskBean) return

                if (item.creatorId == StudentClassRoomConfig.getInstance().studentId
                    && stuConfig?.enabledAi == true && UpClassStateHelper.isUpClass()
                ) {
                    startEnableAskDetailActivity(
                        askId = item.askId,
                        chatId = null,
                        title = item.title ?: "",
                        photoUrl = item.photoUrl
                    )
                } else {
                    startDetailActivity(item.askId, null, item.title ?: "", item.photoUrl)
                }
            }
            // 已经回答的问题一条 - 查看答案
            TYPE_CHAT_CONTENT -> {
                if (item !is AiQAChatBean) return
                if (item.askUserId == StudentClassRoomConfig.getInstance().studentId
                    && stuConfig?.enabledAi == true && UpClassStateHelper.isUpClass()
                ) {
                    startEnableAskDetailActivity(
                        askId = null,
                        chatId = item.chatId,
                        title = item.title ?: "",
                        photoUrl = item.photoUrl
                    )
                } else {
                    startDetailActivity(null, item.chatId, item.title ?: "", item.photoUrl)
                }
            }
            // 已经收藏的问答一条 - 查看答案
            TYPE_COLLECT_CHAT -> {
                if (item !is QACollectContent) return
                // Collected chats always use the plain detail screen without a photo. Collected
                // asks fall into the else branch and do nothing.
                startDetailActivity(null, item.chatId, item.title)
            }
            else -> {}
        }
    }

    /**
     * 开启 AI 答疑时的详情跳转，由子类实现
     */
    protected open fun startEnableAskDetailActivity(
        askId: Long?, chatId: Long?, title: String?, photoUrl: String? = null
    ) {
    }

    /**
     * Runs when the clear-screen button is tapped; it is empty unless a subclass overrides it.
     */
    protected open fun onClearQuestionList() {

    }


    protected open fun onCopy(item: MultiItemEntity?) {

    }


    /***
     * ai一问详情
     */
    private fun startDetailActivity(
        askId: Long?, chatId: Long?, title: String?, photoUrl: String? = null,
    ) {
        // 无网络时不跳转
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            // With no network the tap is dropped silently, before any intent is built.
            return
        }

        // The target class comes from onStartDetailActivity, which returns null unless a subclass
        // overrides it.
        XHActivityUtil.startActivity(
            mContext, onStartDetailActivity(), Intent().apply {
                putExtra("taskId", taskId)
                // ask 位 -> 你的提问，chat 位 -> 查看答案
                putExtra("ask_id", askId)
                // Every caller shown passes exactly one of ask_id and chat_id as non-null, and the
                // photo URL is sent only for ask-side opens, where chatId is null.
                putExtra("chat_id", chatId)
                putExtra("question_title", title)
                if (chatId == null) {
                    putExtra("attachmentImageUrl", photoUrl)
                }
            })
    }

    /**
     * 由子类返回要打开的详情Activity
     */
    protected open fun onStartDetailActivity(): Class<*>? {
        return null
    }


    /**
     * 问题互相可见开关点击
     */
    protected open fun onQuestionsSeeEachOtherSwitchClick(enabledVisible: Boolean) {

    }


    /**
     * 学生姓名显示开关点击
     */
    protected open fun onStuNameSwitchClick(enabledStudentName: Boolean) {
    }


    /**
     * 长按弹出菜单的条目点击回调
     *
     * @param popupText 菜单文本
     */
    internal fun onPopupItemClick(position: Int, popupText: String, dismissPopup: () -> Unit) {
        // Matches the menu label text exactly; any other label does nothing and leaves the popup
        // open.
        when (popupText) {
            "置顶" -> // 置顶
                onTop(position = position, dismissPopup = dismissPopup)

            "编辑" -> // 编辑
                onEdit(position = position, dismissPopup = dismissPopup)

            "收藏" -> // 收藏
                onCollect(position = position, dismissPopup = dismissPopup)

            "删除" -> // 删除
                onDelete(position = position, dismissPopup = dismissPopup)

            "已收藏" -> // 取消收藏
                onCancelCollect(position = position, dismissPopup = dismissPopup)

        }
    }

    /* 删除提问、问答或收藏 */
    private fun onDelete(
        position: Int,
        dismissPopup: () -> Unit,
    ) {
        // Every branch closes the popup only from a success callback, so a failed request leaves
        // the menu open and the list unchanged.
        val item = getItem(position)
        when (item?.itemType) {
            TYPE_ASK_CONTENT -> // 删除提问
                if (item is AiQAAskBean) {
                    // Ask deletion is left to onDeleteAsk, which receives the dismiss lambda so
                    // the subclass can close the menu itself.
                    onDeleteAsk(position, item.askId, dismissPopup)
                }
            TYPE_CHAT_CONTENT -> {//删除问答
                var chatBean: AiQAChatBean?
                if (item is AiQAChatBean) {
                    chatBean = item
                } else {
                    return
                }
                // 删除问答
                AiQAListReqManager.postBatchRemoveChat(
                    reqBean = IAiQAListReqUrl.AiQABatchRemoveChatReqBean(chatBean.chatId.toString()),
                    successInvoke = {
                        remove(position) // 先列表中删除item
                        dismissPopup()

                        data.firstOrNull { it.itemType == TYPE_CHAT_TITLE }?.let {
                            // After the chat row is removed, the chat title is removed too if its
                            // subItems list is now empty, and the whole list is then refreshed.
                            val expandItem = it as AiQAChatConfig
                            // 是否需要删除title
                            if (expandItem.subItems.isNullOrEmpty()) {
                                data.indexOfFirst { data -> // 删除title
                                    data == it
                                }.let { index ->
                                    remove(index)
                                }
                            }
                        }

                        notifyDataSetChanged()
                    }, failureInvoke = {}
                )
            }
            // For collected rows, delete means cancelling the collection. On success only the
            // popup closes; the row stays until the host reloads the data.
            TYPE_COLLECT_CHAT, TYPE_COLLECT_ASK -> { //取消收藏
                var collect: QACollectContent?
                if (item is QACollectContent) {
                    collect = item
                } else {
                    return
                }
                val body = AiQACancelCollectAskReqBean(
                    collectId = collect.collectId
                )
                AiQACollectReqManager.postCancelCollect(
                    isChat = item.itemType == TYPE_COLLECT_CHAT,
                    reqBean = body,
                    successInvoke = { dismissPopup() },
                    failureInvoke = {}
                )

            }
            else -> {} //default cases
        }
    }

    protected open fun onDeleteAsk(position: Int, askId: Long, dismissPopup: () -> Unit) {}

    /**
     * 编辑收藏的 ask 标题
     */
    private fun onEdit(
        position: Int,
        dismissPopup: () -> Unit
    ) {
        // The popup closes before any check, so choosing edit on any type other than a collected
        // ask just closes the menu.
        dismissPopup()

        val item = getItem(position)
        if (item?.itemType == TYPE_COLLECT_ASK && item is QACollectContent) {
            val askTitleDialog = EditAskTitleDialog()
            val bundle = Bundle()
            bundle.putString("AskTitle", item.title)
            bundle.putLong("collectId", item.collectId)
            askTitleDialog.arguments = bundle
            // The dialog receives the current title and collectId. Its callback only updates the
            // local title and redraws this row.
            askTitleDialog.mEditTitleCallback = { _, title ->
                item.title = title
                notifyItemChanged(position)
            }
            askTitleDialog.removeAndShowDialog("EditAskTitleDialog")
        }
        return
    }

    /**
     * 学生端，收藏 item
     */
    private fun onCollect(position: Int, dismissPopup: () -> Unit) {
        // 收藏ask/chat
        val item = getItem(position)
        when (item?.itemType) {
            TYPE_ASK_CONTENT -> {
                if (item is AiQAAskBean) {
                    // Collecting an ask only closes the popup on success; nothing is changed
                    // locally.
                    AiQACollectReqManager.postCollectAsk(
                        IAiQACollectReqUrl.CollectAskReqBean(
                            askId = item.askId
                        ), { dismissPopup() }, {}
                    )
                }
            }
            TYPE_CHAT_CONTENT -> {
                if (item is AiQAChatBean) {
                    AiQACollectReqManager.postCollectChat(
                        IAiQACollectReqUrl.AiQACollectChatReqBean(
                            chatId = item.chatId
                        ), {
                            // The chat is marked collected locally, so the next long press passes
                            // collected = true to mOnShowPopupMenu.
                            item.collected = true
                            notifyItemChanged(position)
                            dismissPopup()
                        },
                        {}
                    )
                }
            }
            else -> {}
        }
    }


    /**
     * 学生端，置顶 item（collect -> 收藏列表）
     */
    private fun onTop(position: Int, dismissPopup: () -> Unit) {
        val item = getItem(position)
        when (item?.itemType) {
            TYPE_ASK_CONTENT -> if (item is AiQAAskBean) {
                // Pinning sends weight 100 for every supported type and then asks the host to
                // reload through mSwipeRefreshRecyclerView instead of reordering the list locally.
                AiQAListReqManager.putEditAsk(
                    IAiQAListReqUrl.AiQAEditAskReqBean(
                        askId = item.askId,
                        weight = 100
                    ),
                    successInvoke = {
                        dismissPopup()
                        mSwipeRefreshRecyclerView()
                    },
                    failureInvoke = {}
                )
            }
            TYPE_CHAT_CONTENT -> if (item is AiQAChatBean) {
                AiQAListReqManager.putEditChat(
                    chatId = item.chatId,
                    reqBean = IAiQAListReqUrl.AiQAEditChatReqBean(100),
                    successInvoke = {
                        dismissPopup()
                        mSwipeRefreshRecyclerView()
                    }, failureInvoke = {}
                )
            }
            TYPE_COLLECT_CHAT, TYPE_COLLECT_ASK -> {
                if (item is QACollectContent) {
                    AiQACollectReqManager.putEditCollectAsk(
                        isChat = item.itemType == TYPE_COLLECT_CHAT,
                        reqBean = AiQAEditCollectReqBean(
                            collectId = item.collectId,
                            weight = 100
                        ),
                        successInvoke = {
                            dismissPopup()
                            mSwipeRefreshRecyclerView()
                        }, failureInvoke = {}
                    )
                }
            }
            else -> {}
        }

        return
    }

    /**
     * 学生端，取消收藏
     */
    private fun onCancelCollect(position: Int, dismissPopup: () -> Unit) {
        // 执行取消收藏操作
        val item = getItem(position)
        // Only chat rows are handled, and the collected flag is cleared locally on success. No
        // failure callback is passed.
        if (item is AiQAChatBean) {
            AiQACollectReqManager.postCancelCollect(
                chatId = item.chatId,
                successInvoke = {
                    item.collected = false
                    notifyItemChanged(position)
                    dismissPopup()
                }
            )
        }
    }


    /**
     * 喜欢/不喜欢问题的请求
     * （提问列表中的点赞数）
     */
    protected fun onLikeOrCancelLike(isLiked: Boolean?, askIdOrChatId: Long) {
        // isLiked true sends a cancel request. On success the ask is looked up by id rather than
        // position, and nothing is updated if no such ask remains. Examples: liked with a count of
        // 3 becomes 2, liked with a null count becomes 0, and not liked with a null count becomes
        // 2.
        AiQAListReqManager.postLikeOrCancelLike(
            isCancelLike = isLiked == true,
            reqBean = IAiQAListReqUrl.AiQAChatLikeAskReqBean(askIdOrChatId),
            successInvoke = {
                val item = data.firstOrNull {
                    it is AiQAAskBean && it.askId == askIdOrChatId
                } as AiQAAskBean? ?: return@postLikeOrCancelLike

                if (isLiked == true) {
                    item.liked = false
                    // coerceAtLeast keeps the count from going negative: 0 stays 0 instead of
                    // becoming -1.
                    item.likeCount = ((item.likeCount ?: 1) - 1).coerceAtLeast(0)
                } else {
                    item.liked = true
                    item.likeCount = ((item.likeCount ?: 1) + 1)
                }

                notifyItemChanged(data.indexOf(item))
            }, failureInvoke = {}
        )
    }


    /**
     * 问题ID Tag，展示点击回调。学生端需要此回调（点赞功能）
     *
     * @param askIdOrChatId  Long -> chatId or askId
     * @param isChat         true -> 问答分区、false -> 提问分区
     * @param isLiked        问题是否已被喜欢过，true - 已点赞、false - 未点赞
     */
    protected open fun onQuestionTagClick(
        isChat: Boolean,
        askIdOrChatId: Long,
        isTop: Boolean,
        isLiked: Boolean?
    ) {

    }

    /**
     * Item type ids returned by each entity's itemType. addItemType, convert and every click
     * handler switch on them, so the values must stay distinct.
     */
    companion object {
        // adapter module type
        const val TYPE_CHAT_TITLE = 1
        const val TYPE_CHAT_CONTENT = 2
        const val TYPE_ASK_TITLE = 3
        const val TYPE_ASK_CONTENT = 4
        const val TYPE_COLLECT_ASK = 5
        const val TYPE_COLLECT_CHAT = 6
    }
}
