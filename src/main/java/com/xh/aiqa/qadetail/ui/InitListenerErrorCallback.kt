/*
 * Handles a failed chat creation, and does nothing once the activity is destroyed. Code 4001
 * clears the input and opens the chat-delete dialog with the server message; any other code shows
 * a toast with the code and message.
 */
package com.xh.aiqa.qadetail.ui

import com.xh.common.util.ToastUtils

class InitListenerErrorCallback(private val activity: TeaAiQADetailActivity) :
    (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        if (activity.isDestroyed) {
            return
        }
        if (code == 4001) {
            activity.hideSoftKeyboard()
            activity.detailQuestionBoxLayout?.clearAskText()
            activity.showChatDeleteDialog(msg, true)
        } else {
            ToastUtils.showShort("创建会话失败code:$code, msg:$msg")
        }
    }

}
