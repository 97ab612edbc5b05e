/*
 * On invoke, sets the bean's marked flag and redraws only the row at the stored position.
 */
package com.xh.pdf.papercorrect.weiget

import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean

class StudentMarkChangedAction(val bean: StuHomeworkBean, val newMarkState: Boolean, val layout: StudentPagerListLayout, val position: Int) : () -> Unit {
    override fun invoke() {
        bean.marked = newMarkState
        // position must still point at this bean's row, or a different row is redrawn.
        layout.mStudentListAdapter?.notifyItemChanged(position)
    }
}
