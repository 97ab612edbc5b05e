/*
 * Stores a fetched task detail and returns its student answers. call() saves the material and the
 * answer sheet with the given sort, then keeps the sheet's stuAnswers. onResult() hands them with
 * pageIndex to successInvoke.
 */
package com.xh.simple.tea.model.impl

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.db.SimpleTaskDetailBean
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask

class StudentAnswerSaveTask(
    private val model: TotalCorrectModel,
    private val resBean: SimpleTaskDetailBean,
    private val sort: Int,
    private val successInvoke: Function2<Int, List<SimpleStuAnswersBean>, Unit>,
    private val pageIndex: Int
) :
    AbstractRxAsyncTask<String>() {

    /**
     * Set only in call() and read in onResult(), so onResult must run after call.
     */
    private lateinit var mStuAnswersBeanList: List<SimpleStuAnswersBean>

    override fun call(): String {
        HLog.d(model.TAG, "successCallBack:resBean=$resBean")
        val sentenceSimple = resBean.data
        val material = sentenceSimple.material
        // setUrlIndexs runs on the same material object before insert; keep this order.
        MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(material)
        MaterialInfoEntityDaoHelper.newInstance().insert(material, sentenceSimple.materialType)
        //存储数据
        TeacherAnswerSheetDaoHelper.getInstance().insertAnswersSheetBean(sentenceSimple.answerSheet, sort)
        // The list comes from the response itself rather than being read back from the database.
        mStuAnswersBeanList = sentenceSimple.answerSheet.stuAnswers
        return ""
    }

    override fun onResult(msg: String) {
        HLog.d(model.TAG, "onDestroy: 拉取任务详情结束")
        successInvoke.invoke(pageIndex, mStuAnswersBeanList)
    }
}
