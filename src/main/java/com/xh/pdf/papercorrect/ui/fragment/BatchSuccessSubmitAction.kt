/*
 * Finishes a successful paper submission: hides progress, saves the child page's current strokes,
 * notifies the doc channel and the teacher, broadcasts a task-list refresh, then reports to the
 * host.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ContextMessage
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager

class BatchSuccessSubmitAction(
    private val pagerFragment: PagerPreviewFragment,
    private val selfEvaluation: Int,
    private val appendSubmitContent: String
) : () -> Unit {
    override fun invoke() {

        CommonDialogHelper.getInstance().hideProgress()
        pagerFragment.mSinglePagerFragment?.run {
            saveCurrentStrokes()
        }
        DocChannelHelper.stuSendSubmitSuccessMsg(pagerFragment.mWorkId)
        pagerFragment.sendSubmitSuccessToTea(pagerFragment.mTaskId)
        ContextMessage.sendMsg("action_refresh_task_list", "")
        // The host callback, if set, receives a new bean with only the self-evaluation and
        // appended content filled in.
        pagerFragment.mSubmitSuccess?.invoke(DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean().apply {
            studentSelfComment = selfEvaluation
            attachmentUrlSlave = appendSubmitContent
        })
    }

}
