/*
 * Handles the result of fetching a clicked student's homework again: with a bean it copies the
 * attention flag over, replaces the row, updates the local strokes cache and opens that student;
 * with null it opens the previously shown bean.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.pdf.doc.homework.adapter.StuHomeworkListAdapter
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.util.StrokesCacheHelper

class ItemClickUpdate(
    private val oldStuHomework: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean,
    private val layout: DocLeftDrawerLayout,
    private val position: Int,
    private val listAdapter: StuHomeworkListAdapter
) : (DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) -> Unit {
    override fun invoke(it: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) {
        if (it != null) {
            // Attention is taken from the old bean, not the fetched one, so the row keeps its
            // earlier value.
            it.attention = oldStuHomework.attention
            // The row is replaced at the same position, so the list shows the fetched data before
            // the student opens.
            layout.mStudentListAdapter?.setData(position, it)
            //更新本地批改数据缓存
            StrokesCacheHelper.updateOlineStrokesCache(
                listAdapter.mWorkId,
                it.studentId,
                oldStuHomework.status?.toInt() ?: 0,
                it.answerId,
                it.reply,
                it.totalScore
            )
            // The cache update above uses the old bean's status, 0 when it is null; the click uses
            // the new bean.
            layout.performClickStu(
                it,
                layout.getItemPositionTriple(position),
            )
        } else {
            // With no result, the click still goes ahead using the old bean.
            layout.performClickStu(
                oldStuHomework, layout.getItemPositionTriple(position)
            )
        }
    }
}
