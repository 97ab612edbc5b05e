/*
 * Posts a CREATE_PAPER_REVIEW_ANSWER message through ContextMessage, with a Pair payload of
 * TYPE_WHITE_PAPER first and the task id second.
 */
package com.xh.pdf.papercorrect.ui.pop

import com.xh.common.util.ContextMessage

/**
 * Reads pop.taskId when invoked, not when constructed; sends type 3.
 */
class CreatePaperReviewAnswerOnWhitePaper(private val pop: PaperAnswerPop) : () -> Unit {
    override fun invoke() {
        ContextMessage.sendMsg(
            PaperAnswerPop.CREATE_PAPER_REVIEW_ANSWER,
            Pair(PaperAnswerPop.TYPE_WHITE_PAPER, pop.taskId))
    }
}
