/*
 * Starts a modification round on the task's answer sheet. call adds up the submitted students,
 * then records the start using the presenter's modify count and the given creation time. onResult
 * passes both values to the view, enables the submit-total button and hides the progress dialog.
 */
package com.xh.simple.tea.presenter.impl

import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.AbstractRxAsyncTask

/**
 * 开始总做修改任务
 *
 */
internal class StartTotalModifyTask(
    private val presenter: TotalCorrectPresenter,
    private val createTime: Long
) : AbstractRxAsyncTask<Int>() {

    override fun call(): Int {
        var totalStudentNum = 0
        val answersSheetBean =
            TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(presenter.mTaskId)
        if (answersSheetBean != null) {
            val submitMap = answersSheetBean.submitMap
            // Adds the counts under keys 0 and 1, so 20 and 5 give 25; both keys must be present,
            // because !! throws when one is missing.
            totalStudentNum = submitMap[0]!!.plus(submitMap[1]!!)
        }
        TeacherAnswerSheetDaoHelper.getInstance()
            .startAnswersSheetModify(presenter.mTaskId, presenter.mModifyCount, createTime)

        return totalStudentNum
    }

    override fun onResult(totalStudentNum: Int) {
        presenter.mView?.startModifySuccess(createTime, totalStudentNum)
        presenter.mView?.setBtnSubmitTotalEnable(true)
        CommonDialogHelper.getInstance().hideProgress()
    }


}
