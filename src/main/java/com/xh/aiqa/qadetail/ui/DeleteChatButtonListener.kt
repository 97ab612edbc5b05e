/*
 * Dialog listener in which only the second button acts. It posts a batch-remove request for the
 * bean's chatId. One callback refreshes the activity's left list with true, and the other toasts
 * whatever text it receives.
 */
package com.xh.aiqa.qadetail.ui

import com.xh.aiqa.qadetail.bean.AiAssistantBean
import com.xh.aiqa.qalist.manager.AiQAListReqManager
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ToastUtils

internal class DeleteChatButtonListener(
    private val bean: AiAssistantBean?,
    private val activity: AiAssistantDetailActivity,
) : CommonDialogHelper.IDialogButtonOnClickListener {
    override fun firstButtonClick() {}

    override fun secButtonClick() {
        AiQAListReqManager.postBatchRemoveChat(
            IAiQAListReqUrl.AiQABatchRemoveChatReqBean(bean?.chatId.toString()),
            { activity.refreshLeftList(true) },
            { ToastUtils.showShort(it) }
        )
    }
}
