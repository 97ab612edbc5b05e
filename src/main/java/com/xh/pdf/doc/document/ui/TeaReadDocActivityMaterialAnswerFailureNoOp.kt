/*
 * A stateless singleton, so the same object can be passed to every caller that needs this failure
 * callback.
 */
package com.xh.pdf.doc.document.ui

/**
 * Ignores both code and msg; invoking it has no effect.
 */
internal object TeaReadDocActivityMaterialAnswerFailureNoOp: (Int, String)-> Unit
{
    override fun invoke(code: Int, msg: String) {
    }
}
