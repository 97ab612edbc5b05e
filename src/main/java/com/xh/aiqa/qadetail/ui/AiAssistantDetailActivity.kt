/*
 * Runs a two-pane AI assistant chat screen on top of TeaAiQADetailActivity: the left list holds
 * the user's chats and the right pane, through the inherited detailAdapter, holds the messages of
 * the chat whose id is stored in chatId. Choosing a chat sets chatId and calls the base
 * initData(false) to load it; the "new chat" button, deleting a chat and a clearing refresh reset
 * chatId to null and show the llNoChat placeholder. Every list reload goes through
 * refreshLeftList, which picks the selected row and the header text from the server result. Most
 * actions are ignored while isAiAnswering() is true, so the current chat cannot change during an
 * answer.
 */
package com.xh.aiqa.qadetail.ui

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qadetail.adapter.AiAssistantAdapter
import com.xh.aiqa.qadetail.bean.AiAssistantBean
import com.xh.aiqa.qadetail.manager.ExportPdfCreateTaskHelper
import com.xh.aiqa.qadetail.model.AiAssistantReqManager
import com.xh.aiqa.qadetail.ui.weiget.AIContentToPdfLayout
import com.xh.aiqa.qadetail.util.onNetAndQuickCheckClick
import com.xh.aiqa.qadetail.util.onQuickCheckClick
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.recycledecoration.LinearManagerSpaceItem
import com.xh.tea.manager.UploadPdfToDataCenter
import java.util.Date

class AiAssistantDetailActivity : TeaAiQADetailActivity() {
    private var tvAiUserName: TextView? = null
    private var tvAddNewChat: TextView? = null
    private var tvChatNum: TextView? = null
    private var tvQuestionLib: TextView? = null
    private var leftSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var leftRecyclerView: RecyclerView? = null
    private var leftAiAssistantAdapter: AiAssistantAdapter? = null
    private var llNoChat: View? = null
    private var tvChatTitle: TextView? = null
    private var ivBackIv: ImageView? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_ai_assistant_detail
    }

    override fun initView() {
        // bizType is assigned before super.initView(), so the base initialization already reads 2
        // when it runs.
        bizType = 2
        super.initView()
        ivBackIv = findViewById(R.id.ivBackIv)
        llNoChat = findViewById(R.id.llNoChat)
        tvChatTitle = findViewById(R.id.tvChatTitle)
        tvAiUserName = findViewById(R.id.tvAiUserName)
        tvQuestionLib = findViewById(R.id.tvQuestionLib)
        tvQuestionLib?.visibility = View.GONE
        tvAddNewChat = findViewById(R.id.tvAddNewChat)
        tvChatNum = findViewById(R.id.tvChatNum)
        leftSwipeRefreshLayout = findViewById(R.id.leftSwipeRefreshLayout)
        // Pull-to-refresh is disabled; refreshLeftList alone turns the refreshing indicator on and
        // off.
        leftSwipeRefreshLayout?.isEnabled = false
        leftRecyclerView = findViewById(R.id.leftRecyclerView)
        initWelComeInfo()
        // The placeholder is shown until a chat is selected, so the right pane starts as an empty
        // new chat.
        llNoChat?.visibility = View.VISIBLE
        initAiAssistantAdapter()
        aiAssistantInit()
    }

    private fun initWelComeInfo() {
        // Greets by the hour of day: an hour of "9" falls in 8..11 and gives the morning greeting,
        // 13 gives the afternoon one, and 18 to 23 fall to the evening branch.
        val mCurrentHour = TimeUtil.getHourFromDate2(Date(System.currentTimeMillis()))
        HLog.d("AiAssistantDetailActivity", "时间： $mCurrentHour")
        val welcomeInfo =
            "，${ClassRoomConfig.getInstance().nickName}老师\n有什么问题可以帮助您吗?"
        val hello = try {
            val currentHour = mCurrentHour.toInt()
            when {
                currentHour in 0..4 -> "凌晨好"
                currentHour in 5..7 -> "早晨好"
                currentHour in 8..11 -> "上午好"
                currentHour in 12..17 -> "下午好"
                else -> "晚上好"
            }
        } catch (e: NumberFormatException) {
            println("字符串无法转换为整数: " + e.message)
            "你好"
        }
        tvAiUserName?.text = "$hello$welcomeInfo"
    }

    private fun aiAssistantInit() {
        tvAddNewChat?.onQuickCheckClick {
            if (isAiAnswering()) {
                return@onQuickCheckClick
            }
            tvScrollCurrent?.visibility = View.GONE
            // A selectedPosition of -1 highlights no row; notifyDataSetChanged redraws the list so
            // the old highlight goes away.
            leftAiAssistantAdapter?.selectedPosition = -1
            leftAiAssistantAdapter?.notifyDataSetChanged()
            detailAdapter?.setNewData(null)
            // With chatId null, the next question is treated as a new chat until the chat list is
            // refreshed with a new id.
            chatId = null
            llNoChat?.visibility = View.VISIBLE
            tvChatTitle?.text = ""
            tvChatNum?.text = ""
            tvChatTitle?.visibility = View.GONE
            ToastUtils.showShort("已开启新的对话")
        }
        ivBackIv?.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvChatTitle?.onNetAndQuickCheckClick {
            if (isAiAnswering()) return@onNetAndQuickCheckClick
            // The dialog opens only when the middle quick-click guard does not block the tap and a
            // chat is selected; a new, unsaved chat has no title to edit.
            if (!QuickClickCheckHelper.getInstance()
                    .interceptMiddleQuickClickEvent() && chatId != null
            ) {
                val dialog = TeaEditAiTitleDialog(chatId!!, tvChatTitle?.text.toString())
                // After a rename, the list is reloaded with isClearRight false and the same
                // chatId, so the same row stays selected and the messages are not reloaded.
                dialog.onEditSuccessCallback = { _, _ ->
                    refreshLeftList(false, chatId)
                }
                dialog.removeAndShowDialog("TeaEditAiTitleDialog")
            }
        }
    }

    private fun initAiAssistantAdapter() {
        val layoutManager = LinearLayoutManager(this)
        leftRecyclerView?.layoutManager = layoutManager
        val mSpaceItemDecoration = LinearManagerSpaceItem(18)
        mSpaceItemDecoration.setNeedFirstSpace(false)
        leftRecyclerView?.addItemDecoration(mSpaceItemDecoration)
        (leftRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        leftAiAssistantAdapter = AiAssistantAdapter(null)
        leftRecyclerView?.adapter = leftAiAssistantAdapter
        leftAiAssistantAdapter?.onDeleteCallback = {
            if (!isAiAnswering()) {
                showDeleteDialog(it)
            }
        }
        leftAiAssistantAdapter?.setOnItemClickListener { adapter, view, position ->
            if (isAiAnswering()) return@setOnItemClickListener
            val item = leftAiAssistantAdapter?.getItem(position)
            item?.let {
                // Rows with a null chatId cannot be selected.
                if (it.chatId != null) {
                    leftAiAssistantAdapter?.selectedPosition = position
                    leftAiAssistantAdapter?.notifyDataSetChanged()
                    tvChatTitle?.text = it.title
                    tvChatNum?.text = "${it.chatItemCount}条互动"
                    tvScrollCurrent?.visibility = View.GONE
                    llNoChat?.visibility = View.GONE
                    tvChatTitle?.visibility = View.VISIBLE
                    chatId = it.chatId
                    // The base class's initData is called on purpose: this class overrides
                    // initData to reload the left list, while the base version loads the messages
                    // of the chatId just set.
                    super.initData(false)
                }
            }
        }
    }

    private fun showDeleteDialog(aiAssistantBean: AiAssistantBean?) {
        CommonDialogHelper.getInstance()
            .setFirstButtonText("取消")
            .setSecButtonText("确定")
            .setTitle("确定删除对话？")
            .setMsgContent("删除后，聊天记录将不可恢复")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                }

                override fun secButtonClick() {
                    // When the delete succeeds, refreshLeftList() runs with its default
                    // isClearRight true, so the right pane is cleared even if a different chat was
                    // open; an error message is shown as a toast.
                    AiAssistantReqManager.deleteAiAssistantChat(aiAssistantBean?.chatId, {
                        refreshLeftList()
                    }, {
                        ToastUtils.showShort(it)
                    })
                }
            })
            .show()
    }

    /**
     * Called from the base class; it clears the selection and the messages and hides the
     * placeholder, so the right pane is ready for a new conversation.
     */
    override fun setEmptyChatGone() {
        leftAiAssistantAdapter?.selectedPosition = -1
        leftAiAssistantAdapter?.notifyDataSetChanged()
        detailAdapter?.setNewData(null)
        llNoChat?.visibility = View.GONE
    }

    override fun refreshChatList(chatId: Long?) {
        // Passing a non-null chatId keeps the right pane and only moves the highlight and header
        // to that chat.
        refreshLeftList(false, chatId)
    }

    override fun initAdapterListener() {
        super.initAdapterListener()
        // Saving renders the reply off-screen into flContent, turns that view into a PDF and, if
        // that works, uploads the file.
        detailAdapter?.onSaveUploadCallback = {
            if (!isAiAnswering()) {
                CommonDialogHelper.getInstance().showProgress()
                val aiContentToPdfLayout = AIContentToPdfLayout(this)
                val flContent = findViewById<View>(R.id.flContent) as FrameLayout
                flContent.removeAllViews()
                flContent.addView(
                    aiContentToPdfLayout,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
                // reply must be non-null here; the !! throws otherwise.
                aiContentToPdfLayout.setContent(it.reply!!)
                // post runs the export after the next layout pass, so llContent is measured with
                // its content before it is drawn into the PDF.
                aiContentToPdfLayout.llContent?.post {
                    val contentSparseArray = SparseArray<View>()
                    // The PDF helper takes a SparseArray of views; key 0 holds the single view to
                    // export.
                    contentSparseArray.put(0, aiContentToPdfLayout.llContent)
                    ExportPdfCreateTaskHelper.viewToPdf(contentSparseArray, { }, {
                        // Both the second and third callbacks hide the progress dialog and remove
                        // the temporary layout; only a successful result in the third one uploads
                        // the file.
                        CommonDialogHelper.getInstance().hideProgress()
                        flContent.removeAllViews()
                    }, { isSuccess, filePath, fileName ->
                        CommonDialogHelper.getInstance().hideProgress()
                        flContent.removeAllViews()
                        if (isSuccess) {
                            uploadToDataCenter(filePath, fileName)
                        }
                    })
                }
            }
        }
    }

    override fun initData(isRefresh: Boolean) {
        // Passing null as isClearRight takes the selection path with no target chat, so the first
        // chat is selected and its messages are loaded.
        refreshLeftList(null)
    }

    fun refreshLeftList(isClearRight: Boolean? = true, chatIdInfo: Long? = null) {
        leftSwipeRefreshLayout?.isRefreshing = true
        AiAssistantReqManager.getAiAssistantChatList({ result ->
            leftSwipeRefreshLayout?.isRefreshing = false
            // Only an explicit true clears the right pane; false and null both select a chat from
            // the result.
            if (isClearRight == true) {
                tvScrollCurrent?.visibility = View.GONE
                leftAiAssistantAdapter?.selectedPosition = -1
                detailAdapter?.setNewData(null)
                chatId = null
                llNoChat?.visibility = View.VISIBLE
                tvChatTitle?.visibility = View.GONE
                tvChatTitle?.text = ""
                tvChatNum?.text = ""
            } else if (!result.isNullOrEmpty()) {
                var selectedbean: AiAssistantBean = result[0]
                var selectedbeanPosition = 0
                // Picks the row whose chatId equals chatIdInfo. For ids [10, 42, 7] and chatIdInfo
                // 42 it picks position 1; if no id matches, position 0 is kept, and if ids repeat,
                // the last match wins.
                result.forEachIndexed { index, chatBean ->
                    if (chatBean.chatId == chatIdInfo) {
                        selectedbeanPosition = index
                        selectedbean = chatBean
                    }
                }
                // selectedPosition is set before setNewData below, so the new rows are drawn with
                // the right highlight.
                leftAiAssistantAdapter?.selectedPosition = selectedbeanPosition
                tvChatTitle?.text = selectedbean.title
                tvChatNum?.text = "${selectedbean.chatItemCount}条互动"
                tvChatTitle?.visibility = View.VISIBLE
                tvScrollCurrent?.visibility = View.GONE
                llNoChat?.visibility = View.GONE
                tvChatTitle?.visibility = View.VISIBLE
                chatId = selectedbean.chatId
                // Messages are loaded only when no target chat was given; callers that pass a
                // chatId already show that chat on the right.
                if (chatIdInfo == null) {
                    super.initData(false)
                }
            }
            // A null result takes the default-entry path, and no row is selected in that case.
            if (result != null) {
                leftAiAssistantAdapter?.setNewData(result)
            } else {
                // Request failed: show a single default chat entry
                tvChatTitle?.visibility = View.GONE
                leftAiAssistantAdapter?.setNewData(
                    arrayListOf(
                        AiAssistantBean(
                            chatId = 0L,
                            title = "新对话"
                        )
                    )
                )
            }
        }, {
            // On an error, the list keeps its earlier content and only the indicator stops and a
            // toast is shown.
            leftSwipeRefreshLayout?.isRefreshing = false
            ToastUtils.showShort(it)
        })
    }

    fun uploadToDataCenter(filePath: String, fileName: String) {
        // On success only the file name is logged; the failure callback does nothing, so a failed
        // upload gives the user no feedback.
        UploadPdfToDataCenter.onUpload(filePath, fileName, { _, _ ->
            HLog.d("AiAssistantDetailActivity", "uploadToDataCenter: $fileName")
        }, { })
    }

    override fun initWelcomeTitle() {

    }
}
