/*
 * Saves the teacher writing view's editable state; that view must be set.
 */
package com.xh.pdf.doc.homework.weiget

class SaveEditableAction(private val layout: DocTeaCorrectLayout) : () -> Unit {
    override fun invoke() {
        layout.mTeaHandWritingView!!.saveEditable()
    }
}
