/*
 * Teacher-side adapter for the AI question list. It overrides the binding and event hooks of
 * BaseAiQAListAdapter. Ask and chat rows show the title in dark 20dp text, followed by the asker's
 * name in lighter 18dp text, plus a teacher tag when the current user asked. The config entry
 * (itemType 3) is looked up in data on every use and controls whether names show and whether tags
 * are clickable. Teacher actions go through AiQAListReqManager or AiQACollectReqManager; most
 * success callbacks call mSwipeRefreshRecyclerView, and some then broadcast the change through
 * AiQAChannelHelper.
 */
package com.xh.aiqa.qalist.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.aiqa.R
import com.xh.aiqa.qacollect.manager.AiQACollectReqManager
import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl.AiQACopyCollectChatReqBean
import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl.QACollectContent
import com.xh.aiqa.qadetail.ui.TeaAiQADetailActivity
import com.xh.aiqa.qalist.manager.AiQAChannelHelper
import com.xh.aiqa.qalist.manager.AiQAListReqManager
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskConfig
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAAskReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQABatchRemoveAskReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAChatBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAChatEditConfigReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAEditAskReqBean
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl.AiQAEditChatReqBean
import com.xh.aiqa.qalist.weiget.AiTeaSettingPopWindow
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.Utils

/**
 * taskId is handed to the base class and reused by every request below to scope edits, clears,
 * deletes and imports to one task.
 */
class TeaAiQAListAdapter(
    taskId: String?,
    data: List<MultiItemEntity>?
) : BaseAiQAListAdapter(taskId, data) {

    /**
     * The enter callback runs each time the base asks for the detail screen class, so it fires
     * before the activity is opened, not after.
     */
    override fun onStartDetailActivity(): Class<*> {
        onEnterDetailActivityCallback?.invoke()
        return TeaAiQADetailActivity::class.java
    }

    override fun convertAskContent(helper: BaseViewHolder, item: AiQAAskBean) {
        super.convertAskContent(helper, item)
        // A null title becomes empty so the span ranges below, which all start at 0 and use
        // title.length, stay within the string.
        val title = item.title ?: ""
        //是否需要拼接学生名字
        var studentName = ""
        //如果不是老师自己的提问，需要拼接学生名字
        val aiQAAskConfig = data.firstOrNull { it.itemType == 3 }
                as AiQAAskConfig?
        if (item.creatorId != ClassRoomConfig.getInstance().userId) {
            // Another user's name is appended only when a type-3 config exists and
            // enabledStudentName is true; otherwise studentName stays empty for other users, while
            // the teacher's own asks get a single space.
            if (aiQAAskConfig?.enabledStudentName == true) {
                studentName = " ${item.creatorName}"
            }
        } else {
            studentName += " "
        }
        helper.getView<ImageView>(R.id.ivTeaTag).visibility =
            if (item.creatorId == ClassRoomConfig.getInstance().userId) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Example: title "Why?" (4 chars) plus " Li" (3 chars) gives a dark 20dp span over 0..4
        // and a grey 18dp span over 4..7.
        val str = SpannableString(title + studentName)
        str.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_333333)),
            0,
            title.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //设置文字的前景色
        str.setSpan(
            AbsoluteSizeSpan(Utils.getDimension(R.dimen.dp_20)),
            0,
            title.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        str.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_666666)),
            title.length,
            title.length + studentName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //设置文字的前景色
        str.setSpan(
            AbsoluteSizeSpan(Utils.getDimension(R.dimen.dp_18)),
            title.length,
            title.length + studentName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        helper.setText(R.id.tv_question_content, str)
        // Pinned asks (weight 100) always keep the tag clickable; unpinned ones are clickable only
        // when the config has enabledVisible true, and not at all if no config item exists.
        helper.getView<View>(R.id.ai_question_tag_view).isClickable =
            if (item.weight == 100) {
                true
            } else {
                aiQAAskConfig?.enabledVisible == true
            }
        // These ids are registered so taps and long presses reach the adapter's child click
        // listeners rather than being handled here.
        helper.addOnClickListener(R.id.item_content)
        helper.addOnClickListener(R.id.tv_question_content)
        helper.addOnLongClickListener(R.id.tv_question_content)
    }

    /**
     * Unlike asks, chat rows append the asker's name for any other user without checking
     * enabledStudentName, and their tag is clickable only when pinned.
     */
    override fun convertChatContent(helper: BaseViewHolder, item: AiQAChatBean) {
        super.convertChatContent(helper, item)
        val title = item.title ?: ""
        //是否需要拼接学生名字
        var studentName = ""
        //如果不是老师自己的提问，需要拼接学生名字
        if (item.askUserId != ClassRoomConfig.getInstance().userId) {
            studentName = " ${item.askUserName}"
        } else {
            studentName = " "
        }
        helper.getView<ImageView>(R.id.ivTeaTag).visibility =
            if (item.askUserId == ClassRoomConfig.getInstance().userId) {
                View.VISIBLE
            } else {
                View.GONE
            }
        val str = SpannableString(title + studentName)
        str.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_333333)),
            0,
            title.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //设置文字的前景色
        str.setSpan(
            AbsoluteSizeSpan(Utils.getDimension(R.dimen.dp_20)),
            0,
            title.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        str.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_666666)),
            title.length,
            title.length + studentName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //设置文字的前景色
        str.setSpan(
            AbsoluteSizeSpan(Utils.getDimension(R.dimen.dp_18)),
            title.length,
            title.length + studentName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        helper.setText(R.id.tv_question_content, str)
        helper.getView<View>(R.id.ai_question_tag_view).isClickable =
            item.weight == 100

        helper.addOnClickListener(R.id.item_content)
        helper.addOnClickListener(R.id.tv_question_content)
        helper.addOnLongClickListener(R.id.tv_question_content)
    }

    override fun convertCollectContent(helper: BaseViewHolder, item: QACollectContent) {
        super.convertCollectContent(helper, item)
        // Collected items on the teacher side relabel the copy button; onCopy below then either
        // posts a new ask or copies the chat.
        helper.setText(R.id.btn_copy, "引入")
    }

    override fun convertAskTitle(helper: BaseViewHolder, item: AiQAAskConfig) {
        super.convertAskTitle(helper, item)
        helper.setText(R.id.tv_subtitle, "挑选提问，向AI发问")
        // In this BaseViewHolder, setGone's second argument is the visible flag, so true keeps the
        // AI setting and clear-screen buttons shown.
        helper.setGone(R.id.tvAiSetting, true)
        helper.setGone(R.id.btn_clear_screen, true)
        helper.addOnClickListener(R.id.tvAiSetting)
        helper.addOnClickListener(R.id.btn_clear_screen)
    }

    override fun onQuestionTagClick(
        isChat: Boolean,
        askIdOrChatId: Long,
        isTop: Boolean,
        isLiked: Boolean?
    ) {
        super.onQuestionTagClick(isChat, askIdOrChatId, isTop, isLiked)
        // When the item is pinned, a tag tap unpins it by writing weight 0 to the chat or ask and
        // refreshes on success; failures are ignored. Unpinned items treat the tap as a like
        // toggle instead.
        if (isTop) {
            if (isChat) {
                AiQAListReqManager.putEditChat(askIdOrChatId,
                    AiQAEditChatReqBean(weight = 0),
                    {
                        mSwipeRefreshRecyclerView()
                    }, { })
            } else {
                AiQAListReqManager.putEditAsk(
                    AiQAEditAskReqBean(askId = askIdOrChatId, weight = 0),
                    {
                        mSwipeRefreshRecyclerView()
                    },
                    { }
                )
            }
        } else {
            onLikeOrCancelLike(isLiked, askIdOrChatId)
        }
    }

    /**
     * The popup is built once, on the first anchor's context, and reused; config and callback are
     * reassigned on every show so it reflects the latest settings.
     */
    private var aiTeaSettingPopWindow: AiTeaSettingPopWindow? = null
    override fun showAiSettingStatusPopWindow(
        view: View,
        config: AiQAAskConfig?,
    ) {
        if (null == aiTeaSettingPopWindow) {
            aiTeaSettingPopWindow = AiTeaSettingPopWindow(view.context, view)
        }
        aiTeaSettingPopWindow?.aiQAAskConfig = config
        aiTeaSettingPopWindow?.initWidthAndHeight()
        aiTeaSettingPopWindow?.onJuAiAskSettingCallback =
            { type, open ->
                HLog.d("TeaAiQAListAdapter", "ai答页面老师操作 type： $type,open:$open")
                when (type) {
                    0 -> onStuNameSwitchClick(open)
                    1 -> onQuestionsSeeEachOtherSwitchClick(open)
                    2 -> onStuTakePhotoSwitchClick(open)
                    3 -> onStuVoiceSwitchClick(open)
                    4 -> onStuAiSwitchClick(open)
                    5 -> onStuAskSwitchClick(open)
                    else -> {
                        HLog.d("wwz", "类型错误啊")
                    }
                }
            }
        aiTeaSettingPopWindow?.showAsDropDown(view)
    }

    //老师开启或关闭 禁用提问
    private fun onStuAskSwitchClick(enabledAi: Boolean) {
        // Each switch sets only its own field in AiQAChatEditConfigReqBean. Students are notified
        // through the channel only after the server accepts the change and the list refresh has
        // been triggered.
        AiQAListReqManager.putEditAskConfig(
            AiQAChatEditConfigReqBean(
                taskId = taskId,
                enabledAsk = enabledAi
            ),
            {
                mSwipeRefreshRecyclerView()
                AiQAChannelHelper.teaSendSetEnableAsk(taskId, enabledAi)
            },
            { }
        )
    }

    //老师开启ai助手提问
    private fun onStuAiSwitchClick(enabledAi: Boolean) {
        // Same pattern as the ask switch: server update first, then refresh, then the AI-enabled
        // message to the task channel.
        AiQAListReqManager.putEditAskConfig(
            AiQAChatEditConfigReqBean(
                taskId = taskId,
                enabledAi = enabledAi
            ),
            {
                mSwipeRefreshRecyclerView()
                AiQAChannelHelper.teaSendSetEnableAIMsg(taskId, enabledAi)
            },
            { }
        )
    }

    //老师开关拍照
    private fun onStuTakePhotoSwitchClick(enabledTakePhoto: Boolean) {
        // Photo permission follows the same order: edit config, refresh, then broadcast the new
        // state.
        AiQAListReqManager.putEditAskConfig(
            AiQAChatEditConfigReqBean(
                taskId = taskId,
                enabledPhoto = enabledTakePhoto
            ),
            {
                mSwipeRefreshRecyclerView()
                AiQAChannelHelper.teaSendSetEnableTakePhotoMsg(taskId, enabledTakePhoto)
            }
            , { }
        )
    }

    //老师开关语音
    private fun onStuVoiceSwitchClick(enabledVoice: Boolean) {
        // Voice permission follows the same order: edit config, refresh, then broadcast the new
        // state.
        AiQAListReqManager.putEditAskConfig(
            AiQAChatEditConfigReqBean(
                taskId = taskId,
                enabledVoice = enabledVoice
            ),
            {
                mSwipeRefreshRecyclerView()
                AiQAChannelHelper.teaSendSetEnableVoiceMsg(taskId, enabledVoice)
            }, { }
        )
    }

    override fun onQuestionsSeeEachOtherSwitchClick(
        enabledVisible: Boolean
    ) {
        AiQAListReqManager.putEditAskConfig(
            AiQAChatEditConfigReqBean(
                taskId = taskId,
                enabledVisible = enabledVisible
            ),
            {
                // Besides the channel message, a local ContextMessage with an empty payload is
                // sent under a fixed key, so other screens listening on that key can react.
                mSwipeRefreshRecyclerView()
                ContextMessage.sendMsg("tea_doc_homework_changed_info_detail", "")
                AiQAChannelHelper.teaSendSetEnableVisibleMsg(taskId, enabledVisible)
            }, { }
        )
    }

    /**
     * Unlike the other switches, success does not reload the list. It sets enabledStudentName on
     * the local config item and redraws everything, so convertAskContent picks up the new flag. No
     * channel message is sent.
     */
    override fun onStuNameSwitchClick(enabledStudentName: Boolean) {
        AiQAListReqManager.putEditAskConfig(
            AiQAChatEditConfigReqBean(
                taskId = taskId,
                enabledStudentName = enabledStudentName
            ),
            {
                val aiQAAskConfig =
                    data.firstOrNull { it.itemType == 3 }
                aiQAAskConfig?.let {
                    (it as AiQAAskConfig).enabledStudentName = enabledStudentName
                    notifyDataSetChanged()
                }
            }, { }
        )
    }

    override fun onClearQuestionList() {
        clearQuestionList()
    }

    //清屏
    private fun clearQuestionList() {
        // Only AiQAAskBean entries with weight 100 count as pinned here, so pinned chats never
        // trigger the keep-pinned prompt.
        var existWeightQuestion = data.filter {
            it is AiQAAskBean && it.weight == 100
        }
        if (existWeightQuestion.isNotEmpty()) {
            // The first button ("do not keep") clears with true and the second ("keep") with
            // false. With no pinned asks, the clear goes ahead with true without asking.
            CommonNewInstanceDialogHelper
                .getInstance()
                .setMsgContent("是否保留置顶内容")
                .setFirstButtonText("不保留")
                .setSecButtonText("保留")
                .setCallBackListener(object :
                    CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        realClearQuestionList(true)
                    }

                    override fun secButtonClick() {
                        realClearQuestionList(false)
                    }
                }).show()
        } else {
            realClearQuestionList(true)
        }
    }

    private fun realClearQuestionList(isEmptyTop: Boolean) {
        // On success the list is refreshed and a clear message is broadcast for the task, so other
        // clients drop their questions too.
        AiQAListReqManager.postClearAllAsk(
            taskId,
            isEmptyTop, {
                mSwipeRefreshRecyclerView()
                AiQAChannelHelper.teaSendClearAskMsg(taskId)
            }, { }
        )
    }

    override fun onDeleteAsk(position: Int, askId: Long, dismissPopup: () -> Unit) {
        // A single id is sent as the askIds string. The row is removed locally only after the
        // server confirms, then the popup is dismissed.
        AiQAListReqManager.postBatchRemoveAsk(
            AiQABatchRemoveAskReqBean(
                askIds = askId.toString(),
                taskId = taskId
            ), {
                remove(position)
                dismissPopup()
                //如果移除后没有剩余的一铺ai回答了，则刷新一下adapt
                val aiQAAskConfig =
                    data.firstOrNull { it.itemType == 3 } as AiQAAskConfig?
                if (aiQAAskConfig != null &&
                    (aiQAAskConfig.subItems == null || aiQAAskConfig.subItems?.isNullOrEmpty() == true)
                ) {
                    // Once the config item has no sub items left, only its row is redrawn so its
                    // empty state can update.
                    notifyItemChanged(data.indexOf(aiQAAskConfig))
                }
                // When mutual visibility is off, a full redraw follows as well.
                if (aiQAAskConfig?.enabledVisible == false) {
                    notifyDataSetChanged()
                }
            }, { }
        )
    }

    override fun onCopy(item: MultiItemEntity?) {
        super.onCopy(item)
        // Type 5 posts the collected question as a new ask with every "[图片]" marker removed
        // (case-sensitive) and its photo kept. Type 6 copies the collected chat into this task by
        // chatId. Null or other types do nothing, and both callbacks are empty, so the list is not
        // refreshed here.
        when (item?.itemType) {
            5 -> {
                if (item is QACollectContent) {
                    AiQAListReqManager.postAsk(
                        AiQAAskReqBean(
                            taskId = taskId,
                            title = item.title.replace("[图片]","",false),
                            photoUrl = item.photoUrl
                        ),
                        { }, { }
                    )
                }
            }
            6 -> {
                if (item is QACollectContent) {
                    AiQACollectReqManager.postCopyCollectChat(
                        AiQACopyCollectChatReqBean(
                            chatId = item.chatId,
                            taskId = taskId
                        ),
                        { }, { }
                    )
                }
            }
        }
    }
}
