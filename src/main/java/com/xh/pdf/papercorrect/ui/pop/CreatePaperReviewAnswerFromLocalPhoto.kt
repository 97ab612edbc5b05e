/*
 * Posts a CREATE_PAPER_REVIEW_ANSWER message through ContextMessage, whose Pair payload holds
 * TYPE_IMAGE first and the task id second.
 */
package com.xh.pdf.papercorrect.ui.pop

import com.xh.common.util.ContextMessage

/**
 * Reads pop.taskId when invoked, not when constructed; sends type 1.
 */
class CreatePaperReviewAnswerFromLocalPhoto(private val pop: PaperAnswerPop) : () -> Unit {
    override fun invoke() {
        ContextMessage.sendMsg(
            PaperAnswerPop.CREATE_PAPER_REVIEW_ANSWER,
            Pair(PaperAnswerPop.TYPE_IMAGE, pop.taskId))
    }
}
