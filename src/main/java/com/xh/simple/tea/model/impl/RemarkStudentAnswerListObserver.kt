/*
 * Forwards the outcome of a remark student-answer query: a success starts
 * RemarkStudentAnswerListTask with the response and page data, and a failure passes code and
 * message straight to failureInvoke.
 */
package com.xh.simple.tea.model.impl

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.comm.bean.resBean.RemarkAnswerDataBean
import com.xh.simple.tea.manager.SimpleTeaReqManager

class RemarkStudentAnswerListObserver(
    private val taskId: String,
    private val pageIndex: Int,
    private val model: TotalCorrectModel,
    private val successInvoke: Function2<Int, List<SimpleStuAnswersBean>, Unit>,
    private val failureInvoke: Function2<Int, String, Unit>
) :
    SimpleTeaReqManager.IQueryRemarkStudentAnswersObserver {

    override fun onQuerySuccess(remarkAnswerDataBean: RemarkAnswerDataBean) {
        // successInvoke is called by the task later, not here.
        RemarkStudentAnswerListTask(remarkAnswerDataBean, taskId, pageIndex, model, successInvoke).execute()
    }


    override fun onQueryFail(code: Int, msg: String) {
        failureInvoke.invoke(code, msg)
    }
}
