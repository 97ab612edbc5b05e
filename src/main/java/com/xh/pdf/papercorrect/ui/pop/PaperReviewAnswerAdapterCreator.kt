/*
 * Singleton factory that returns a new PaperReviewAnswerAdapter on every invocation.
 */
package com.xh.pdf.papercorrect.ui.pop

import com.xh.pdf.papercorrect.adapter.PaperReviewAnswerAdapter

object PaperReviewAnswerAdapterCreator : () -> PaperReviewAnswerAdapter {
    override fun invoke() = PaperReviewAnswerAdapter()
}
