/*
 * Two-button dialog listener. The first button optionally broadcasts a refresh message and then
 * finishes the activity, while the second button does nothing.
 */
package com.xh.aiqa.qadetail.ui

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ContextMessage

internal class ChatDeleteDialogListener(
    private val refresh: Boolean?,
    private val activity: BaseAiQADetailActivity,
) : CommonDialogHelper.IDialogButtonOnClickListener {
    override fun firstButtonClick() {
        // A null refresh counts as false, so the message is sent only for an explicit true.
        if (refresh == true) {
            ContextMessage.sendMsg("tea_ai_detail_add_new_ai_answer", "")
        }
        activity.finish()
    }

    override fun secButtonClick() {}
}
