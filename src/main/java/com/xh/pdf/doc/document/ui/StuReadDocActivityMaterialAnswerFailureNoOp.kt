/*
 * One shared instance fills any (Int, String) callback slot where the failure needs no handling.
 */
package com.xh.pdf.doc.document.ui

/**
 * Ignores both code and msg; invoking it has no effect.
 */
internal object StuReadDocActivityMaterialAnswerFailureNoOp: (Int, String)-> Unit
{
    override fun invoke(code: Int, msg: String) {
    }
}
