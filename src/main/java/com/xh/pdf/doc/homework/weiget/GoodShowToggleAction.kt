/*
 * Boolean callback that hands the popup and the set-or-cancel flag to the layout's
 * onSetOrCancelGoodShow.
 */
package com.xh.pdf.doc.homework.weiget

class GoodShowToggleAction(private val layout: DocTeaCorrectLayout, private val popup: DocStuHomeworkMenuPopup) : (Boolean) -> Unit {
    override fun invoke(setGoodShow: Boolean) {
        layout.onSetOrCancelGoodShow(popup, setGoodShow)
    }
}
