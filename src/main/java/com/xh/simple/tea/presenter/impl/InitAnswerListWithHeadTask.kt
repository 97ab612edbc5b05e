/*
 * Background task that puts a header row, built from the presenter's head bean with type 1, in
 * front of the student answer list, then gives the result and the score permission to the view.
 */
package com.xh.simple.tea.presenter.impl

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.common.util.AbstractRxAsyncTask

internal class InitAnswerListWithHeadTask(
    private val studentAnswerList: List<SimpleStuAnswersBean>?,
    private val presenter: TotalCorrectPresenter
) : AbstractRxAsyncTask<String>() {

    private var mStuAnswersBeanList: MutableList<SimpleStuAnswersBean>? = null

    override fun call(): String {
        // For null or empty input the list stays null, so the view gets null rather than a list
        // holding only the header.
        if (studentAnswerList != null && studentAnswerList.isNotEmpty()) {
            //添加 listHead
            mStuAnswersBeanList = ArrayList()
            mStuAnswersBeanList!!.add(
                SimpleStuAnswersBean(presenter.mCorrectAnswerHeadBean, 1)
            )
            mStuAnswersBeanList!!.addAll(studentAnswerList)
        }
        return ""
    }

    override fun onResult(s: String) {
        //显示结果
        presenter.mView?.initStudentAnswerList(mStuAnswersBeanList, presenter.mScorePermission)
    }

}
