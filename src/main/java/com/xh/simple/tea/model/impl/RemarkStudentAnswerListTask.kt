/*
 * Stores a remark answer response and reads one page back. call() updates the stored remark list
 * and queries the page, then onResult() passes that page with its index to successInvoke.
 */
package com.xh.simple.tea.model.impl

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.comm.bean.resBean.RemarkAnswerDataBean

class RemarkStudentAnswerListTask(private val remarkAnswerDataBean: RemarkAnswerDataBean, private val taskId: String, private val pageIndex: Int, private val model: TotalCorrectModel,private val successInvoke:Function2<Int,List<SimpleStuAnswersBean>,Unit>) :
    AbstractRxAsyncTask<String>() {

    /**
     * Set only in call(). onResult reads it, so onResult must not run before call has finished.
     */
    private lateinit var mStuAnswersBeanList: List<SimpleStuAnswersBean>

    override fun call(): String {
        // With no answerSheetType, the stored remark list is left unchanged and only the page
        // query runs.
        remarkAnswerDataBean.answerSheetType?.let {
            TeacherAnswerSheetDaoHelper.getInstance().updateRemarkAnswerList(
                taskId,
                it.content,
                remarkAnswerDataBean.rankList
            )
        }
        // This is queried after the update step, so any update made above is in place before the
        // page is read.
        mStuAnswersBeanList =
            TeacherAnswerSheetDaoHelper.getInstance().queryNextRemarkPageStudentAnswerList(taskId, pageIndex)
        return ""
    }

    override fun onResult(msg: String?) {
        HLog.d(model.TAG, "onDestroy: 拉取任务详情结束")
        successInvoke.invoke(pageIndex, mStuAnswersBeanList)
    }



}
