/*
 * Runs after a mark or unmark succeeds: it stores the new flag on the student bean, then redraws
 * only that row in the layout's adapter.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.pdf.doc.document.manager.StudentListViewedBean
import kotlin.jvm.functions.Function0

/**
 * 标记(或取消标记)学生后刷新对应列表项
 */
internal class MarkStudentAction(
    private val stuInfoBean: StudentListViewedBean,
    private val isSelect: Boolean,
    private val layout: StudentListLayout
) : Function0<Unit> {

    override fun invoke() {
        stuInfoBean.marked = isSelect
        layout.mStudentListAdapter?.let { adapter ->
            adapter.notifyItemChanged(adapter.data.indexOf(stuInfoBean))
        }
    }
}
