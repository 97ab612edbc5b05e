/*
 * Sets the captured bean's marked state and redraws only its row, so the change shows without
 * reloading the list.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager

class MarkStateUpdate(
    private val bean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean,
    private val newMarkState: Boolean,
    private val layout: DocLeftDrawerLayout,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        bean.marked = newMarkState
        layout.mStudentListAdapter?.notifyItemChanged(position)
    }
}
