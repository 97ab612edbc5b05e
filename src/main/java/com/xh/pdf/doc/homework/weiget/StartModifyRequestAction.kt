/*
 * Closes the menu, then sends the ask-to-modify message for the current work and student through
 * DocChannelHelper.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.pdf.doc.homework.manager.DocChannelHelper

class StartModifyRequestAction(
    private val popup: DocStuHomeworkMenuPopup,
    private val layout: DocTeaCorrectLayout
) : () -> Unit  {
    override fun invoke() {

        popup.dismiss()
        // Throws if no student bean or student id is set.
        DocChannelHelper.stuSendAskStuModifyMsg(
            layout.mWorkId,
            layout.mStuHomeworkBean?.studentId!!
        )
    }
}
