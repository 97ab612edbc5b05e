package com.xh.pdf.papercorrect.manager

import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper

/**
 * "Retry" on the failed-fetch dialog: fetches and locks the next answer to correct again. A null
 * answer means nothing is left; a failure goes back through StartLoopSingleStuHomeworkResult.
 */
class RetryLoadCallback(
    private val workId: String,
    private val finishActivity: (isTimeExpired: Boolean) -> Unit,
    private val loopNextSuccess: (result: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Each tap builds a fresh request and failure handler, so repeated retries share no state.
        DocCorrectReqManager.getAndLockCorrectStuAnswer(DocCorrectReqManager.LockCorrectReqBean(workId), {
            // A null answer is a normal reply, not an error. It ends in the one-button dialog, and
            // closing is not counted as a time-out.
            if (it == null) {
                PagerRemindDialogHelper.showOneButtonDialog("已无可批", "我知道了", NoCorrectionLeftCallback(finishActivity))
            } else {
                loopNextSuccess(it)
            }
        }, StartLoopSingleStuHomeworkResult(finishActivity, workId, loopNextSuccess))
    }
}
