/*
 * Handles a successful non-remark query. It caches the response's material info and inserts every
 * student answer from the answer sheet into the local database using the fragment's sort tag. It
 * then passes the response's own stuAnswers list to querySuccess, without reading it back from
 * storage. For page 0 it also notifies the host through mTotalRefresh.
 */
package com.xh.simple.tea.ui.impl

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.db.SimpleTaskDetailBean
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask

internal class StudentDetailSaveTask(private val resBean: SimpleTaskDetailBean,
                                     private val fragment: CorrectListFragment,
                                     private val pageIndex: Int): AbstractRxAsyncTask<String>() {
    /**
     * Set in call and read in onResult, carrying the page's answers from the storing step to the
     * UI update.
     */
    private var mStuAnswersBeanList: List<SimpleStuAnswersBean>? = null

    override fun call(): String {
        HLog.d(CorrectListFragment.TAG, "successCallBack:resBean=$resBean")
        val data = resBean.data
        //需要缓存 material信息
        val material = data.material
        // URL indexes are set on the material before it is inserted together with its material
        // type.
        MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(material)
        MaterialInfoEntityDaoHelper.newInstance().insert(material, data.materialType)
        //插入所有的学生答案数据
        TeacherAnswerSheetDaoHelper.getInstance().insertAnswersSheetBean(data.answerSheet, fragment.mSortTag)
        mStuAnswersBeanList = data.answerSheet.stuAnswers
        return ""
    }

    override fun onResult(msg: String) {
        HLog.d(CorrectListFragment.TAG, "onDestroy: 拉取任务详情结束")
        fragment.querySuccess(pageIndex, mStuAnswersBeanList)
        // Only the first page triggers the host's total refresh. It runs after querySuccess, so
        // the list is already updated when the host reacts.
        if(pageIndex == 0) {
            fragment.mTotalRefresh?.invoke(fragment.isRemark)
        }
    }
}
