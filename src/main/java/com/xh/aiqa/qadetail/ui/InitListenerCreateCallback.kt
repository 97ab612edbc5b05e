/*
 * Handles a successful create-or-add chat result for TeaAiQADetailActivity by storing the chat id.
 * If the activity is still alive, it then hides the empty state, shows the asked text and optional
 * image as a new item, sends the question and refreshes the chat list.
 */
package com.xh.aiqa.qadetail.ui

import com.xh.aiqa.qadetail.bean.AiCreateOrAddInfo
import com.xh.common.util.ContextMessage

class InitListenerCreateCallback(
    private val activity: TeaAiQADetailActivity,
    private val inputContent: String?,
    private val attachmentImageUrl: String?
) : (AiCreateOrAddInfo) -> Unit {

    override fun invoke(it: AiCreateOrAddInfo) {
        // Runs before the destroyed check, so the chat id is kept even when the UI steps are
        // skipped.
        activity.chatId = it.chatId

        if (activity.isDestroyed) {
            return
        }
        activity.setEmptyChatGone()
        activity.detailAdapter?.dataModel = it.dataModel

        activity.detailQuestionBoxLayout?.clearAskText()
        activity.addNewChatItemView(
            it.chatItemId,
            inputContent,
            attachmentImageUrl
        )
        activity.sendQuestion(it.chatItemId, inputContent)
        activity.refreshChatList(activity.chatId)
        ContextMessage.sendMsg("tea_ai_detail_add_new_ai_answer", "")
    }

}
