/*
 * Hosts the AI question-and-answer detail screen for both teacher and student clients, on top of
 * BaseAiQADetailActivity's adapter, view model and input box. A question from the input box or a
 * recommendation footer creates a chat if needed, adds or edits the last chat item, then calls
 * sendQuestion. sendQuestion streams reasoning and answer chunks into two buffers, and a posted
 * Runnable reveals them one character at a time into the last adapter item. aiStatus, the buffers,
 * index and runnable are shared state; resetParam must clear them before each new answer. When an
 * answer finishes normally, three recommended questions are loaded into a footer. Class-state and
 * socket events can close the page for students.
 */
package com.xh.aiqa.qadetail.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.vladsch.flexmark.html.HtmlRenderer
import com.vladsch.flexmark.parser.Parser
import com.vladsch.flexmark.util.data.DataHolder
import com.vladsch.flexmark.util.data.MutableDataSet
import com.xh.aiqa.R
import com.xh.aiqa.qadetail.bean.AiDetailInfo
import com.xh.aiqa.qadetail.bean.AiDetailItem
import com.xh.aiqa.qadetail.bean.AiQuestionReq
import com.xh.aiqa.qadetail.manager.ExportPdfCreateTaskHelper
import com.xh.aiqa.qadetail.ui.weiget.AIContentToPdfLayout
import com.xh.aiqa.qadetail.util.ChatApiClient
import com.xh.aiqa.qadetail.util.onNetAndQuickCheckClick
import com.xh.aiqa.qadetail.util.onQuickCheckClick
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.helper.SynRecoverHelper
import com.xh.comm.bean.channel.IAiQASocketCode
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.SoftKeyBoardListener
import com.xh.common.util.ToastUtils
import com.xh.communits.OnSyncStatusHelper
import com.xh.tea.manager.ConvertPdfCreateTask

import frame.utils.TextUtil

/**
 * AI问答详情页面 ui层
 */
open class TeaAiQADetailActivity : BaseAiQADetailActivity() {

    /**
     * Number of characters revealed so far, counted across reasoningMsgBuffer followed by
     * chatMsgBuffer; resetParam returns it to 0.
     */
    private var index = 0

    /**
     * 1 while an answer is streaming, 0 otherwise. Several paths test it: sendQuestion and
     * addNewChatItemView refuse to start another answer, recommendations are dropped, and onStop
     * asks the server to stop.
     */
    protected var aiStatus = 0
        set(value) {
            // Each assignment pushes the answering flag into the adapter and rebinds every row,
            // including a set to the same value.
            field = value
            detailAdapter?.isAnsweringStatus = aiStatus == 1
            detailAdapter?.notifyDataSetChanged()
            HLog.d(TAG, "设置ai答复状态aiStatus：$aiStatus")
        }
    /**
     * Blocks overlapping recommendation requests; only stopLoadingAnim clears it, so both request
     * callbacks call that first.
     */
    private var isLoadingThreeQuestion = false
    private var rotateAnimation: ObjectAnimator? = null
    private var runnable: Runnable? = null
    /**
     * Answer text received so far for the current question; the typing Runnable reads it while it
     * grows.
     */
    private var chatMsgBuffer: String = ""
    /**
     * Reasoning text received so far; it is revealed before the answer text.
     */
    private var reasoningMsgBuffer: String = ""
    override fun initView() {
        // Base setup must run first, because the calls below use detailQuestionBoxLayout,
        // detailAdapter and aiDetailRecyclerView.
        super.initView()
        //禁止锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        HLog.d(TAG, "TeaAiQADetailActivity 页面开启")
        initListener()
        initAdapterListener()
        keyboardListener()
        initData()
        initScrollView()
        setUpClassStatus()
    }

    /**
     * 学生端上课时页面离开或者销毁的时机
     */
    private fun setUpClassStatus() {
        // Only students in class while the sync state is SYN register a SynRecoverHelper. Every
        // student registers the class-state listener, and onDestroy removes it.
        if (RoleJudgmentHelper.getInstance().isStudentClient()) {
            if (UpClassStateHelper.isUpClass()
                && OnSyncStatusHelper.getInstance().synState === OnSyncStatusHelper.SynState.SYN
            ) {
                HLog.d(TAG, "tEAAiQADetailActivity 学生端 设置同步状态")
                SynRecoverHelper(30, taskId).register(this, null)
            }
            UpClassStateHelper.addUpStateChangeListener(mUpClassStateListener)
        }
    }

    /**
     * Closes the page as soon as the class ends.
     */
    private val mUpClassStateListener: UpClassStateHelper.OnUpClassStateListener =
        UpClassStateHelper.OnUpClassStateListener {
            if (UpClassStateHelper.isEndUpClass()) {
                finish()
            }
        }


    /**
     * Returns true after finishing when a student is in class and in the sync state. Otherwise it
     * returns false and leaves the page open.
     */
    fun tryFinish(): Boolean {
        if ((RoleJudgmentHelper.getInstance().isStudentClient() && UpClassStateHelper.isUpClass()
                    && OnSyncStatusHelper.getInstance().synState === OnSyncStatusHelper.SynState.SYN)
        ) {
            HLog.d(TAG, "上课中老师没有同步，心跳过来后检测到学生在同步页面，则关闭")
            finish()
            return true
        }
        return false
    }


    override fun initWelcomeTitle() {
        super.initWelcomeTitle()
        // Puts the welcome title into the input box as the initial question text.
        title?.let { resetInputContent(it, 300) }
    }

    override fun setLastItemStatus(aiDetailInfo: AiDetailInfo) {
        if (isTeacher) {
            // Teachers only: makes the last chat item the editable latest item, type 2, the same
            // type addNewChatItemView gives to new items.
            val item = aiDetailInfo.chatItems!![aiDetailInfo.chatItems!!.size - 1]
            item.type = 2
            item.isEnableEdit = true
        }
    }

    override fun setScrollStatus(delayTime: Long?) {
        if (isTeacher) {
            // Defaults to a 300 ms delay when none is given, letting the list lay out before
            // scrolling to the bottom.
            aiDetailRecyclerView?.postDelayed({ scrollToBottom2(true) }, delayTime ?: 300)
        }
    }

    private fun resetInputContent(title: String?, delay: Long = 0L) {
        // A null title clears the input box to an empty string.
        detailQuestionBoxLayout?.restoreAskText(title ?: "")
    }


    override fun initListener() {
        super.initListener()
        detailQuestionBoxLayout?.initTeaAiDetailLayout(onShowDelAnswer = { cancel ->
            if (checkAnsweringOrEditing()) {
                // The delete action only runs when no item is still answering.
                return@initTeaAiDetailLayout
            }
            cancel()
        }, onClickSend = {
            changedSendText(true)
        }, onSendQuestion = { isEdit, title, photoUrl ->
            if (detailAdapter == null) {
                // The send path has three branches. With no chat yet (null or -1), it creates the
                // chat and then adds and sends the first item. In edit mode it rewrites the last
                // item. Otherwise it appends a new item to the existing chat.
                return@initTeaAiDetailLayout
            }
            if (checkAnsweringOrEditing()) {
                return@initTeaAiDetailLayout
            }
            detailQuestionBoxLayout?.stopAudioSpeech(false)
            if (chatId == null || chatId == -1L) {
                viewModel.createChat(
                    taskId!!, title, photoUrl, askId, bizType,
                    {
                        // The Activity may be destroyed before the network callback arrives, so
                        // this guard skips UI work in that case.
                        if (isDestroyed) return@createChat
                        detailQuestionBoxLayout?.clearAskText()
                        addNewChatItemView(it.chatItemId, title, photoUrl)
                        sendQuestion(it.chatItemId, title)
                    }, { code, msg ->
                        if (isDestroyed) return@createChat
                        ToastUtils.showShort("创建会话失败code:$code, msg:$msg")
                    }
                )
                return@initTeaAiDetailLayout
            }
            if (isEdit) {
                // Edit mode only touches the last item, and only if it is still marked editable.
                val item = detailAdapter?.data?.get(detailAdapter?.data!!.size - 1) as AiDetailItem
                if (item.isEnableEdit == true) {
                    editLastChatItem(item, title, photoUrl)
                }
                return@initTeaAiDetailLayout
            }
            addNewChatItem(title, photoUrl)
        }, onSelectImage = {
            attachmentImageUrl = it
            detailQuestionBoxLayout?.setAttachmentImage(attachmentImageUrl)
        })
        // Restores an attachment that may already be set when the page opens.
        detailQuestionBoxLayout?.setAttachmentImage(attachmentImageUrl)
        intent?.let {
            if (RoleJudgmentHelper.getInstance().isStudentClient()) {
                // Students get photo and voice input enabled only if the launching intent says so;
                // both default to off.
                val photoEnabled = it.getBooleanExtra("stu_enabled_Photo", false)
                val voiceEnabled = it.getBooleanExtra("stu_enabled_Voice", false)

                detailQuestionBoxLayout?.stuSetEnabledPhoto(photoEnabled)
                detailQuestionBoxLayout?.stuSetEnabledVoice(voiceEnabled)
            }
        }

        tvScrollCurrent?.onQuickCheckClick {
            setScrollStatus()
            setScrollStatus()
            tvScrollCurrent?.visibility = View.GONE
        }
    }


    /**
     * Empty hook; subclasses override it to reload a chat list after a question is added or
     * regenerated.
     */
    open fun refreshChatList(chatId: Long? = null) {

    }
    ///////////////////////////////编辑问题////////////////////////////////////////////////
    /**
     * 编辑问题
     */
    private fun editLastChatItem(
        item: AiDetailItem,
        title: String?,
        photoUrl: String? = null
    ) {
        // The last bubble is rewritten in place instead of appending a new one. Its title, and the
        // photo when one is given, are replaced, and the reply is set to the waiting text. It is
        // marked answering and not editable, then the question is sent again under the same
        // chatItemId.
        viewModel.editChatItem(title, photoUrl, chatId, item.chatItemId, {


            //覆盖待编辑的气泡为正在等待回复
            if (isDestroyed) return@editChatItem
            detailQuestionBoxLayout?.clearAskText()
            detailAdapter?.run {
                stopLoadingAnim()
                removeAllFooterView()
                val item = data[data.size - 1] as AiDetailItem
                if (!TextUtil.isEmpty(photoUrl)) {
                    item.photoUrl = photoUrl
                }
                item.title = title
                item.reply = TIP_TITLE
                item.isAnswering = true
                item.isEnableEdit = false
                item.type = 2
                notifyItemChanged(data.size - 1)
                scrollToBottom2()
                sendQuestion(item.chatItemId, title)
            }
        }, { code, msg ->
            if (isDestroyed) return@editChatItem
            ToastUtils.showShort("编辑失败code:$code, msg:$msg")
        })
    }

    private fun addNewChatItem(title: String?, photoUrl: String? = null) {
        // Requires an existing chatId. On success it clears the input, appends the item view,
        // starts streaming and notifies subclasses through refreshChatList.
        viewModel.addNewChatItem(title, chatId!!, photoUrl, {
            if (isDestroyed) return@addNewChatItem
            detailQuestionBoxLayout?.clearAskText()
            addNewChatItemView(it.chatItemId, title, photoUrl)
            sendQuestion(it.chatItemId, title)
            refreshChatList(chatId)
        }, { code, msg ->
            if (isDestroyed) return@addNewChatItem
            ToastUtils.showShort("创建会话失败code:$code, msg:$msg")
        })
    }

    //每次回答完成后都请求3条问题
    private fun getThreeRecommendQA(isRefreshQuestion: Boolean? = false) {
        // isRefreshQuestion false means the automatic load after an answer, which shows a loading
        // footer and fails silently. true means the footer's refresh icon, which shows a toast on
        // failure.
        if (isLoadingThreeQuestion) return
        isLoadingThreeQuestion = true
        if (isRefreshQuestion == false) {
            detailAdapter?.run {
                setFooterView(getLoadingFootView())
            }
        }
        // Results are dropped while a new answer is streaming. The list only follows to the bottom
        // if it was already there before the footer changed.
        viewModel.getMoreThreeRecommendQA(chatId, { list ->
            stopLoadingAnim()
            if (isDestroyed) return@getMoreThreeRecommendQA
            if (aiStatus == 1) return@getMoreThreeRecommendQA
            val isBottom = checkIfScrolledToBottom()
            resetRecommendInfo(list)
            if (isBottom) {
                //滚动到最底部
                scrollToBottom2(true)
            }
        }, { code, msg ->
            stopLoadingAnim()
            if (isDestroyed) return@getMoreThreeRecommendQA
            if (isRefreshQuestion == false) {
                detailAdapter?.run {
                    removeAllFooterView()
                }
            } else {
                ToastUtils.showShort("刷新失败code:$code, msg:$msg")
            }
        })
    }

    private fun getLoadingFootView(): View {
        // Inflated without a parent, so the adapter's footer supplies the layout parameters.
        return LayoutInflater.from(this)
            .inflate(R.layout.layout_loading_more_three_question, null)
    }

    private fun startLoadingAnim(imageView: ImageView) {
        if (isDestroyed) return
        // 图标旋转动画（0->360）
        rotateAnimation = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f).apply {
            duration = 500  // 动画时长0.5秒
            repeatCount = ValueAnimator.INFINITE  // 无限重复
            repeatMode = ObjectAnimator.RESTART   // 重复模式：重新开始
            interpolator = LinearInterpolator()   // 线性插值器（匀速变化）
        }

        rotateAnimation!!.start()
    }

    private fun stopLoadingAnim() {
        // Clearing the request flag here also lets the next recommendation request start.
        isLoadingThreeQuestion = false
        try {
            rotateAnimation?.cancel()
            rotateAnimation = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 保底问题
     */
    override fun getFootRecommendView(recommendList: ArrayList<String>): View {
        // Shows one, two or three recommended questions rendered as markdown. Sizes 3 and anything
        // other than 1 or 2 both fill all three slots. For example, size 2 shows the first two
        // rows and leaves the third at its layout visibility.
        val footView = LayoutInflater.from(this)
            .inflate(R.layout.foot_three_recommend_layout, null)
        val tvRecommendOne = footView.findViewById<TextView>(R.id.tvRecommendOne)
        val ivRefreshRecommend = footView.findViewById<ImageView>(R.id.ivRefreshRecommend)
        val tvRecommendTwo = footView.findViewById<TextView>(R.id.tvRecommendTwo)
        val tvRecommendThree = footView.findViewById<TextView>(R.id.tvRecommendThree)
        when (recommendList.size) {
            3 -> {
                tvRecommendTwo.visibility = View.VISIBLE
                tvRecommendThree.visibility = View.VISIBLE
                markdownRenderer?.render(tvRecommendOne, recommendList[0])
                markdownRenderer?.render(tvRecommendTwo, recommendList[1])
                markdownRenderer?.render(tvRecommendThree, recommendList[2])
            }

            2 -> {
                tvRecommendTwo.visibility = View.VISIBLE
                markdownRenderer?.render(tvRecommendOne, recommendList[0])
                markdownRenderer?.render(tvRecommendTwo, recommendList[1])
            }

            1 -> {
                markdownRenderer?.render(tvRecommendOne, recommendList[0])
            }

            else -> {
                tvRecommendTwo.visibility = View.VISIBLE
                tvRecommendThree.visibility = View.VISIBLE
                markdownRenderer?.render(tvRecommendOne, recommendList[0])
                markdownRenderer?.render(tvRecommendTwo, recommendList[1])
                markdownRenderer?.render(tvRecommendThree, recommendList[2])
            }
        }

        // Tapping a recommendation asks its displayed text as a new question in the current chat.
        tvRecommendOne.onNetAndQuickCheckClick {
            addNewChatItem(tvRecommendOne.text.toString())
        }
        // Reloads the recommendations in place, so no loading footer is added.
        ivRefreshRecommend.onNetAndQuickCheckClick {
            startLoadingAnim(ivRefreshRecommend)
            getThreeRecommendQA(true)
        }
        tvRecommendTwo.onNetAndQuickCheckClick {
            addNewChatItem(tvRecommendTwo.text.toString())
        }
        tvRecommendThree.onNetAndQuickCheckClick {
            addNewChatItem(tvRecommendThree.text.toString())
        }

        return footView
    }

    private fun changedSendText(isSend: Boolean) {
        // true shows the send wording on the confirm button; false is used when entering edit
        // mode.
        detailQuestionBoxLayout?.setBtnConfirmText(isSend)
    }

    fun addNewChatItemView(chatItemId: Long, title: String?, photoUrl: String? = null) {
        // Ignored while no chat exists or while an answer is streaming.
        if (chatId == null || chatId == -1L) {
            return
        }
        if (aiStatus == 1) {
            return
        }
        changedSendText(true)
        // New item starts with the waiting text as its reply and type 2.
        val item = AiDetailItem(chatItemId, TIP_TITLE, title, photoUrl, null, 2, true)
        detailAdapter?.run {
            stopLoadingAnim()
            removeAllFooterView()
            // Only the newest item may be type 2, answering or editable, so every earlier item is
            // demoted to type 0 and loses both flags before the new one is appended.
            data.forEach {
                if (it.type == 2) {
                    it.type = 0 //修改item类型
                }
                //修改状态
                it.isAnswering = false
                it.isEnableEdit = false
            }
            addData(item)
            notifyDataSetChanged()
            scrollToBottom2()
        }
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
        // Losing the network shows a toast on every client. It also closes the page while in
        // class.
        if (!hasNetWork) {
            ToastUtils.showShort("网络断开")
            if (UpClassStateHelper.isUpClass()) {
                HLog.d(TAG, "没有网络，退出ai问答相关页面!")
                finish()
            }
        }
    }

    companion object {
        /**
         * Reply shown when there is no answer. It is public, and like TIP_TITLE it is treated as
         * empty content when creating a PDF task.
         */
        const val TIP_TITLE_1 = "暂无回答"
        private const val TIP_TITLE = "正在等待回复..."
        private const val TAG: String = "TeaAiQADetailActivity"
    }

    protected fun contentToHtml(content: String): String {
        // Parses the markdown with flexmark and renders it to HTML using default options. The
        // result is wrapped in a body with 13px text, 50px side padding and 10px top padding.
        val options: DataHolder = MutableDataSet()

        //解析markdown文本
        val parser = Parser.builder(options).build()
        //生成html
        val htmlRenderer = HtmlRenderer.builder(options).build()
        val document = parser.parse(content)
        val htmlText = htmlRenderer.render(document)

        val html =
            "<html> <body style='font-size: 13px;padding-right: 50px;padding-left: 50px;padding-top:10px'> $htmlText</body></html> "
        return html
    }

    /**
     * Wires the adapter's per-item actions: edit, create a task, regenerate, and stop.
     */
    open fun initAdapterListener() {
        detailAdapter?.run {
            //编辑
            onEditCallback = {
                changedSendText(false)
                resetInputContent(it.title, 100)
            }
            //生成pdf
            onSendTaskCallback = {
                if (it.reply.isNullOrEmpty()
                    //新增一条消息，正在等回复，waiting
                    || TIP_TITLE == it.reply || TIP_TITLE_1 == it.reply
                ) {
                    // The waiting text and the no-answer text count as empty, so they never become
                    // a task.
                    ToastUtils.showShort("内容为空，不能生成任务")
                } else {
                    // Regenerating reuses the last item. It clears buffers and the recommendation
                    // footer, then re-sends with repeat true and an empty title.
                    createPDFTask(it)
                }
            }

            //刷新回复
            onRefreshAnswerCallback = {
                val item = data[data.size - 1] as AiDetailItem
                item.isAnswering = true
                item.isEnableEdit = false
                notifyItemChanged(data.size - 1)
                resetParam()
                stopLoadingAnim()
                removeAllFooterView()
                sendQuestion(item.chatItemId, "", true)
                refreshChatList(chatId)
            }
            //停止回复
            onStopAnswerCallback = {
                viewModel.stopAiChat(chatId, it.chatItemId) {
                    // Called once the server confirms the stop; it freezes the partial answer on
                    // screen.
                    handleUIStopChat()
                }
            }
        }
    }

    private fun createPDFTask(it: AiDetailItem) {
        // In class, the reply is laid out offscreen in flContent, turned into a one-page PDF, and
        // uploaded. Outside class, a task dialog opens with the reply instead, unless an answer is
        // still streaming.
        if (UpClassStateHelper.isUpClass()) {
            CommonDialogHelper.getInstance().showProgress()
            val aiContentToPdfLayout = AIContentToPdfLayout(this)
            val flContent = findViewById<FrameLayout>(R.id.flContent)
            flContent.removeAllViews()
            // -1, -1 is MATCH_PARENT for both sizes.
            flContent.addView(aiContentToPdfLayout, ViewGroup.LayoutParams(-1, -1))
            aiContentToPdfLayout.setContent(it.reply!!)
            // post waits until the layout has been measured, so the view is not converted to PDF
            // at zero size.
            aiContentToPdfLayout.llContent?.post {
                ExportPdfCreateTaskHelper.viewToPdf(
                    SparseArray<View>().apply {
                        put(0, aiContentToPdfLayout.llContent)
                    },
                    { },
                    {
                        // Both this callback and the completion callback hide the progress dialog
                        // and empty flContent.
                        CommonDialogHelper.getInstance().hideProgress()
                        flContent.removeAllViews()

                    }
                ) { success, blackPdfPath, blackPdfPathName ->
                    CommonDialogHelper.getInstance().hideProgress()
                    flContent.removeAllViews()
                    if (success) {
                        ConvertPdfCreateTask.uploadToDataCenter(
                            blackPdfPath,
                            blackPdfPathName
                        ) { }
                    }
                }
            }
        } else {
            if (isAiAnswering()) {
                return
            }
            val sendDialog = AiAssistantCreateTaskDialog()
            sendDialog.htmlContent = it.reply!!
            sendDialog.removeAndShowDialog("AiAssistantCreateTaskDialog")
        }

    }

    fun handleUIStopChat(reply: String? = null) {
        // Ends the streaming state. If the last item is still answering, it becomes editable, and
        // its reply is replaced only when reply is non-null. resetParam then drops the buffers and
        // the typing Runnable.
        aiStatus = 0
        detailAdapter?.run {
            val item = data[data.size - 1] as AiDetailItem
            if (item.isAnswering == true) {
                if (reply != null) {
                    item.reply = reply
                }

                item.isAnswering = false
                item.isEnableEdit = true
                notifyItemChanged(data.size - 1)
            }
        }
        resetParam()
    }

    private fun refreshReply() {
        // Only one typing Runnable exists per answer. Later chunks only grow the buffers, and the
        // running loop picks them up.
        if (runnable == null) {
            runnable = object : Runnable {
                override fun run() {
                    if (isDestroyed) {
                        resetParam()
                        return
                    }
                    // Typewriter loop. For example, with reasoning "abc" and answer "xy", index 0
                    // to 3 shows "", "a", "ab", "abc" as reasoning with an empty reply. Index 4
                    // shows reply "x" and index 5 shows "xy". At index 6 it polls every 50 ms
                    // until aiStatus drops to 0, then finalizes.
                    if (index <= (chatMsgBuffer.length + reasoningMsgBuffer.length) && aiStatus == 1) {
                        val isScrollBottom = checkIfScrolledToBottom()
                        // 内容先输出思路，再输出答案，但是思路输出完，开始输出答案时，要把思路的索引还原
                        if (reasoningMsgBuffer.isNotEmpty() && index <= reasoningMsgBuffer.length) {
                            // index never exceeds the reasoning length in this branch, so the
                            // substring end is valid.
                            val subSequence =
                                reasoningMsgBuffer.subSequence(0, index)
                            detailAdapter?.run {
                                if (data.size == 0) return@run
                                val item = data[data.size - 1] as AiDetailItem
                                item.reasoning = subSequence.toString()
                                item.reply = ""
                                // The "1234" payload is passed to the adapter's bind, so it can
                                // update the row partially instead of rebinding it fully.
                                notifyItemChanged(data.size - 1, "1234")
                            }
                        } else {
                            val subSequence =
                                if (reasoningMsgBuffer.isNotEmpty()) {
                                    // The reasoning length is subtracted, so the answer starts
                                    // from its first character once the reasoning is fully shown.
                                    chatMsgBuffer.subSequence(0, index - reasoningMsgBuffer.length)
                                } else {
                                    chatMsgBuffer.subSequence(0, index)
                                }
                            detailAdapter?.run {
                                if (data.size == 0) return@run
                                (data[data.size - 1] as AiDetailItem).reply = subSequence.toString()
                                notifyItemChanged(data.size - 1, "1234")
                            }
                        }

                        if (isScrollBottom) {
                            scrollToBottom2()
                        }
                        // One character every 20 ms while text is pending.
                        index++
                        aiDetailRecyclerView?.postDelayed(this, 20)
                    } else if (aiStatus == 1) {
                        aiDetailRecyclerView?.postDelayed(this, 50)
                    } else {
                        // Streaming is over: the full buffers are written in one step, so any text
                        // not yet typed appears at once. This is skipped if the item was already
                        // stopped.
                        val isBottom = checkIfScrolledToBottom()
                        HLog.d(TAG, "全部回答完 isBottom：　$isBottom, isUserTouchScroll: ${isUserTouchScroll}, chatMsgBuffer： $chatMsgBuffer")
                        detailAdapter?.run {
                            if (data.size == 0) return@run
                            val item = data[data.size - 1] as AiDetailItem
                            if (item.isAnswering == false) {
                                HLog.d(TAG, "全部回答完 isAnswering：　${item.isAnswering}")
                                return@run
                            }
                            item.reasoning = reasoningMsgBuffer
                            item.reply = chatMsgBuffer
                            HLog.d(TAG, "\n\n-------------\n\n全部回答完 chatMsgBuffer：　${item.reply}")
                            item.isAnswering = false
                            item.isEnableEdit = true
                            notifyItemChanged(data.size - 1)
                            if (isBottom || isNeedScrollBottom) {
                                //滚动到最底部
                                scrollToBottom2()
                            }
                            resetParam()
                        }
                    }
                }
            }

            runnable?.let {
                // First run is posted on the RecyclerView, so the loop runs on the main thread.
                aiDetailRecyclerView?.run { post(it) }
            }
        }
    }

    private fun resetParam() {
        // Clears all typing state and cancels a pending Runnable. sendQuestion calls it before
        // each answer so text from an earlier answer cannot leak in.
        chatMsgBuffer = ""
        reasoningMsgBuffer = ""
        index = 0
        if (runnable != null) {
            aiDetailRecyclerView?.run { removeCallbacks(runnable) }
        }
        runnable = null
    }

    /**
     * Checks the items' answering flags, whereas isAiAnswering checks aiStatus. Both show a toast
     * when they return true.
     */
    private fun checkAnsweringOrEditing(): Boolean {
        detailAdapter?.run {
            data.forEach {
                if (it.isAnswering == true) {
                    ToastUtils.showShort("AI正在生成中，请稍后再提问!")
                    return true
                }
            }
        }
        return false
    }

    protected fun isAiAnswering(): Boolean {
        if (aiStatus == 1) {
            ToastUtils.showShort("AI正在生成中，请稍后")
            return true
        }
        return false
    }

    fun sendQuestion(chatItemId: Long, title: String?, repeat: Boolean = false) {
        // Needs an existing chat and no answer in progress.
        if (chatId == null || chatId == -1L) {
            ToastUtils.showShort("会话id为空!")
            return
        }
        if (aiStatus == 1) {
            ToastUtils.showShort("AI正在生成中，请稍后再提问!")
            return
        }
        // The user id and role string come from teacher config for teacher clients, and from
        // student config for all others.
        val userId =
            if (RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().userId
            else StudentClassRoomConfig.getInstance().studentId
        val aiQuestionReq =
            AiQuestionReq(
                chatId!!,
                userId.toLong(),
                repeat,
                chatItemId,
                if (RoleJudgmentHelper.getInstance().isTeacherClient) "teacher" else "student"
            )
        // The order matters: state is cleared and aiStatus set before the stream opens, so the
        // first chunk finds empty buffers and a streaming status.
        resetParam()
        changedSendText(true)
        aiStatus = 1
        viewModel.sendQuestion(aiQuestionReq, object : ChatApiClient.OnReceiveListener {
            override fun onOpen() {
                if (isDestroyed) return
            }

            override fun onMsgReceive(isReasoning: Boolean, message: String) {
                if (isDestroyed) return
                if (isReasoning) {
                    // Chunks are appended to the buffer matching their kind. The typing loop
                    // starts only once some text exists.
                    reasoningMsgBuffer = reasoningMsgBuffer.plus(message)
                } else {
                    chatMsgBuffer = chatMsgBuffer.plus(message)
                }

                if (chatMsgBuffer.isNotEmpty() || reasoningMsgBuffer.isNotEmpty()) {
                    refreshReply()
                }
            }

            override fun onError(message: String?) {
                if (isDestroyed) return
                // Error and finish handling runs on the UI thread, because it touches views and
                // the adapter.
                runOnUiThread {
                    if (!TextUtil.isEmpty(message)) {
                        ToastUtils.showShort("会话错误：$message")
                    }
                    handleUIStopChat()
                }
            }

            override fun onFinished(b: Boolean) {
                if (isDestroyed) return
                runOnUiThread {
                    // aiStatus drops to 0, which lets the typing loop finish what it has left. A
                    // normal finish then loads recommendations; an abnormal one stops the answer
                    // at once.
                    aiStatus = 0
                    //正常结束
                    if (b) {
                        getThreeRecommendQA()
                    } else {
                        handleUIStopChat()
                    }
                }
            }
        })
    }

    private fun keyboardListener() {
        //监听软键盘显示隐藏
        SoftKeyBoardListener.setListener(
            ContextMessage.getTopActivity(),
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    try {
                        // Raises the input box 20 px above the keyboard, and returns it to a 28 px
                        // margin when the keyboard hides.
                        setContainerMargin(height + 20)
                        detailQuestionBoxLayout?.run { }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun keyBoardHide(height: Int) {
                    try {
                        setContainerMargin(28)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    private fun setContainerMargin(height: Int) {
        detailQuestionBoxLayout?.run {
            // The cast needs the input box to sit directly inside a ConstraintLayout.
            val lp =
                this.layoutParams as ConstraintLayout.LayoutParams
            lp.bottomMargin = height
            this.layoutParams = lp
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the page mid-answer asks the server to stop generating. Once it confirms, the
        // stream is closed and the last item is frozen.
        if (aiStatus == 1 && chatId != null) {
            HLog.d(TAG, "onStop 页面销毁中，但是ai还在答复中，则主动调用停止生成chatId：$chatId")
            viewModel.stopAiChat(chatId, null, {
                try {
                    viewModel.closeSSe()
                    handleUIStopChat()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }

    override fun onDestroy() {
        HLog.d(TAG, "TeaAiQADetailActivity  onDestroy 页面销毁 ")
        // Teardown order: spinner and flag, then the stream, then pending typing and delay
        // callbacks, then the class listener and speech. After that, nothing can post work to the
        // destroyed views.
        stopLoadingAnim()

        viewModel.closeSSe()
        if (runnable != null) {
            aiDetailRecyclerView?.run { removeCallbacks(runnable) }
        }
        aiDetailRecyclerView?.removeCallbacks(delayRunnable)
        UpClassStateHelper.removeUpStateChangeListener(mUpClassStateListener)
        detailQuestionBoxLayout?.stopAudioSpeech(false)
        super.onDestroy()
    }

    override fun onMsgEvent(action: String?, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        when (action) {
            "TEA_GET_AI_ASK_IMAGE_URL" -> {
                // Receives an image URL for the question attachment.
                val url = `object` as String?
                detailQuestionBoxLayout?.setAttachmentImage(url)
            }

            "action_new_syn_task" -> {
                // A student leaves when a new task is synced for this taskId.
                if (taskId == `object` && RoleJudgmentHelper.getInstance().isStudentClient()) {
                    //同步了新的任务
                    finish()
                }
            }
            "answer_height_change" -> {
                // Keeps the list at the bottom when an answer row changes height, but only if it
                // was already there.
                if (checkIfScrolledToBottom()) {
                    scrollToBottom2()
                }
            }
            "action_enable_take_photo_msg" -> {
                val bean: IAiQASocketCode.SetEnableVisibleMsgBean? =
                    `object` as IAiQASocketCode.SetEnableVisibleMsgBean?
                if (bean?.taskId != taskId || !RoleJudgmentHelper.getInstance().isStudentClient()) {
                    return
                }
                ToastUtils.showShort("老师已${if (bean?.enabledVisible == true) "开启" else "关闭"}拍照")
                detailQuestionBoxLayout?.stuSetEnabledPhoto(bean?.enabledVisible)
            }

            "action_enable_voice_msg" -> {
                val bean: IAiQASocketCode.SetEnableVisibleMsgBean? =
                    `object` as IAiQASocketCode.SetEnableVisibleMsgBean?
                if (bean?.taskId != taskId || !RoleJudgmentHelper.getInstance().isStudentClient()) {
                    return
                }
                ToastUtils.showShort("老师已${if (bean?.enabledVisible == true) "开启" else "关闭"}语音提问")
                detailQuestionBoxLayout?.stuSetEnabledVoice(bean?.enabledVisible)
            }
            "action_enable_ai_msg" -> {
                val bean: IAiQASocketCode.SetEnableVisibleMsgBean? =
                    `object` as IAiQASocketCode.SetEnableVisibleMsgBean?
                if (bean?.taskId != taskId || !RoleJudgmentHelper.getInstance().isStudentClient()
                    || !UpClassStateHelper.isUpClass()
                ) {
                    return
                }
                ToastUtils.showShort("老师已${if (bean?.enabledVisible == true) "开启" else "关闭"}问AI权限")
                if (bean?.enabledVisible != true) {
                    finish()
                }
            }
        }
    }

    private fun initScrollView() {
    }

    open fun setEmptyChatGone() {
    }

}
