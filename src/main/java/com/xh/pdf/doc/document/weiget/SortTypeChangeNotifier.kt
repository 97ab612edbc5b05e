/*
 * Runs once a sort refresh finishes and sends the selected student's position triple to
 * onSortTypeChange; it does nothing without an adapter.
 */
package com.xh.pdf.doc.document.weiget


/**
 * 排序刷新后通知排序方式变化(携带当前选中学生的位置信息)
 */
internal class SortTypeChangeNotifier(private val layout: StudentListLayout) : Function0<Unit> {

    override fun invoke() {
        layout.mStudentListAdapter?.let { adapter ->
            layout.onSortTypeChange?.invoke(adapter.getPositionTriple(adapter.getSelectStuPosition()))
        }

    }
}
