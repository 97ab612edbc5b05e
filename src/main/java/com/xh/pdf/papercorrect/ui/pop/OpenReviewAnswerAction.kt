/*
 * Sets the detail's openFrom to 2, then sends it, paired with its taskType as an Int, under
 * OPEN_PAPER_REVIEW_ANSWER.
 */
package com.xh.pdf.papercorrect.ui.pop

import com.xh.business_module.db.TaskDetail
import com.xh.common.util.ContextMessage

object OpenReviewAnswerAction : (TaskDetail) -> Unit {
    override fun invoke(it: TaskDetail) {
        it.openFrom = 2
        ContextMessage.sendMsg(
            "OPEN_PAPER_REVIEW_ANSWER",
            Pair(it.taskType.toInt(), it)
        )
    }
}
