/*
 * A string callback that ignores its argument and does nothing when invoked.
 */
package com.xh.pdf.doc.homework.presenter

object LoadDocCallback : (String) -> Unit {
    override fun invoke(it: String) {

    }
}
