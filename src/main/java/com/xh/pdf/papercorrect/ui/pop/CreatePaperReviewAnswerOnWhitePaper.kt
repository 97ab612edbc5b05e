package com.xh.pdf.papercorrect.ui.pop

import com.xh.common.util.ContextMessage

/**
 * Reads pop.taskId when invoked, not when constructed; sends type 3.
 */
class CreatePaperReviewAnswerOnWhitePaper(private val pop: PaperAnswerPop) : () -> Unit {
    override fun invoke() {
        ContextMessage.sendMsg(
            "CREATE_PAPER_REVIEW_ANSWER",
            Pair(3, pop.taskId))
    }
}
