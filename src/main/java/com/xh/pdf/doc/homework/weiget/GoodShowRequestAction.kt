/*
 * Closes the student menu, stores the given weight on the current student's homework bean, then
 * sends the set or cancel good-show request through DocChannelHelper.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.pdf.doc.homework.manager.DocChannelHelper

class GoodShowRequestAction(
    private val popup: DocStuHomeworkMenuPopup,
    private val layout: DocTeaCorrectLayout,
    private val weight: Int,
    private val setGoodShow: Boolean
) : () -> Unit  {
    override fun invoke() {
        popup.dismiss()
        // With no bean set, the weight is not stored, but the request call still runs with a null
        // student id.
        layout.mStuHomeworkBean?.weight = weight
        DocChannelHelper.teaSendAddStuToGoodShow(
            layout.mWorkId,
            layout.mStuHomeworkBean?.studentId,
            setGoodShow
        )
    }
}
