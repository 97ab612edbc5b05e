/*
 * Exposes a TotalPagerActivity receiver as a no-argument function that calls its
 * refreshAnswerCount when invoked.
 */
package com.xh.pdf.papercorrect.ui

import kotlin.jvm.internal.FunctionReferenceImpl

class TotalPagerActivityRefreshAnswerCount(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    TotalPagerActivity::class.java,
    "refreshAnswerCount",
    "refreshAnswerCount()V",
    0
), () -> Unit {
    override fun invoke() {
        (receiver as TotalPagerActivity).refreshAnswerCount()
    }
}
