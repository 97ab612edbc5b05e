/*
 * Handles a successful remark query. When the response has an answer sheet type, it updates the
 * stored remark answers for the fragment's task with that content and the rank list. It then reads
 * the requested page back from the database and passes it to CorrectListFragment.querySuccess, so
 * the list shown comes from local storage rather than straight from the response.
 */
package com.xh.simple.tea.ui.impl

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.comm.bean.resBean.RemarkAnswerDataBean

internal class RemarkAnswersSaveTask(private val remarkAnswerDataBean: RemarkAnswerDataBean,
                                     private val fragment: CorrectListFragment,
                                     private val pageIndex: Int): AbstractRxAsyncTask<String>() {
    /**
     * Filled in call and read in onResult, carrying the reloaded page between the two steps.
     */
    private var mStuAnswersBeanList: List<SimpleStuAnswersBean>? = null

    override fun call(): String {
        //更新所有的题干内容
        val answerSheetType = remarkAnswerDataBean.answerSheetType
        if (answerSheetType != null) {
            TeacherAnswerSheetDaoHelper.getInstance().updateRemarkAnswerList(fragment.mTaskId, answerSheetType.getContent(), remarkAnswerDataBean!!.rankList)
        }
        mStuAnswersBeanList = TeacherAnswerSheetDaoHelper.getInstance().queryNextRemarkPageStudentAnswerList(fragment.mTaskId, pageIndex)
        return ""
    }

    /**
     * The page list may be null here; querySuccess handles that as an empty page.
     */
    override fun onResult(msg: String?) {
        HLog.d(CorrectListFragment.TAG, "onDestroy: 拉取任务详情结束")
        fragment.querySuccess(pageIndex, mStuAnswersBeanList)
    }
}
