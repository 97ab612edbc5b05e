/*
 * Menu callback that hands the popup to the layout's onStartModify.
 */
package com.xh.pdf.doc.homework.weiget

class StartModifyMenuAction(private val layout: DocTeaCorrectLayout, private val popup: DocStuHomeworkMenuPopup) : () -> Unit  {
    override fun invoke() {
        layout.onStartModify(popup)
    }
}
