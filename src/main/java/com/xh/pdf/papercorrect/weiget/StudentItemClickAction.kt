/*
 * Handles the reloaded homework of a student clicked at a list position. With a new bean, it keeps
 * the old attention flag, replaces the adapter row, updates the strokes cache and weight count,
 * then performs the click. With null, it performs the click on the old bean.
 */
package com.xh.pdf.papercorrect.weiget

import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean
import com.xh.pdf.doc.homework.util.StrokesCacheHelper
import com.xh.pdf.papercorrect.adapter.SingleLeftStudentListAdapter

class StudentItemClickAction(
        private val oldStuHomework: StuHomeworkBean,
        private val layout: StudentPagerListLayout,
        private val position: Int,
        private val listAdapter: SingleLeftStudentListAdapter
) : (StuHomeworkBean?) -> Unit {
    override fun invoke(bean: StuHomeworkBean?) {
        if (bean != null) {
            // The new bean's attention value is replaced by the old one before the bean is stored
            // in the adapter.
            bean.attention = oldStuHomework.attention
            layout.mStudentListAdapter?.setData(position, bean)
            // The status comes from the old bean, 0 when null, while answer id, reply and total
            // score come from the new bean.
            StrokesCacheHelper.updateOlineStrokesCache(listAdapter.mWorkId, bean.studentId, oldStuHomework.status ?: 0, bean.answerId, bean.reply, bean.totalScore)
            layout.mWeightCount = bean.weightCount
            layout.performClickStu(bean, position)
        } else {
            layout.performClickStu(oldStuHomework, position)
        }
    }
}
