/*
 * Serves the sync short-answer screen with three requests, delegated to CollectReqManager and
 * CommonReqManager. The collection list passes straight through. Fetched material is written to
 * the local database inside the success callback. A single student's answer takes one of two
 * paths, chosen by userRole. Role 3 reports the response itself. Any other role writes the sheet
 * and the answer through TeacherAnswerSheetDaoHelper in an AbstractRxAsyncTask and then reports
 * the row read back from the database. The log tag is the only field.
 */
package com.xh.synchronous.model.impl

import com.xh.business_module.db.ShortAnswerSheetBean
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.comm.manager.CommonReqManager
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.synchronous.model.ISynSimpleTopicModel
import com.xh.tea.bean.req.CollectListReqBean
import com.xh.tea.bean.res.CollectionResBean
import com.xh.tea.manager.CollectReqManager

/**
 * Sync short-answer model. A student (role 3) is shown the answers straight from the response;
 * the other roles store the answer sheet and the student's answer locally first and show what the
 * database holds, so their local marks (localFinalScore) are kept.
 */
class SynSimpleTopicModel : ISynSimpleTopicModel {

    private val TAG = "SynSimpleTopicModel"

    override fun getCollectListByTea(
        collectListReqBean: CollectListReqBean,
        successInvoke: (CollectionResBean) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // Both callbacks go to CollectReqManager unchanged, so their threading and failure
        // handling are its own.
        CollectReqManager.getCollectList(collectListReqBean, successInvoke, failureInvoke)
    }

    override fun queryMaterialTask(
        taskId: String,
        userRole: Int,
        synStuId: Int,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // The insert runs before successInvoke inside the same lambda; if it throws, successInvoke
        // is not reached.
        CommonReqManager.getMaterialInfo(taskId, userRole, synStuId, { material, materialType ->
            //保存同屏的习题内容
            MaterialInfoEntityDaoHelper.newInstance().insert(material, materialType)
            successInvoke()
        }, failureInvoke)
    }

    override fun querySingleStudentAnswer(
        userRole: Int,
        singleAnswerReqBean: QuerySingleAnswerReqBean,
        successInvoke: (
            isLocalDatabase: Boolean,
            answerInfoBeanList: List<SimpleAnswerInfoBean>?,
            stuId: Int, stuName: String,
            className: String?,
            scorePermission: Boolean,
            localFinalScore: Int
        ) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit,
        canNotFoundStudentAnswerCallBack: (msg: String?) -> Unit
    ) {
        // Read before the request because the teacher path keys both its writes and its read-back
        // by this id.
        val taskId = singleAnswerReqBean.taskId
        CommonReqManager.querySingleStudentAnswer(singleAnswerReqBean, { answerSheetBean ->
            val scorePermission = answerSheetBean.finalScoreStart
            val myAnswer = answerSheetBean.myAnswer
            // With role 3 and a null myAnswer, no callback fires (success, failure or not-found);
            // only a log line is written.
            if (userRole == 3) {
                //学生端不存数据
                if (myAnswer == null) {
                    HLog.d(TAG, "querySingleStudentAnswer: no myAnswer in the answer sheet")
                } else {
                    // false marks data taken from the response. A null stuName becomes "" because
                    // the callback's name is non-null. The score passed is the response's
                    // finalScore.
                    successInvoke(
                        false, myAnswer.answers2, myAnswer.stuId, myAnswer.stuName ?: "",
                        myAnswer.className, scorePermission, myAnswer.finalScore
                    )
                }
            } else {
                // Every role other than 3 takes the store-then-read path, 1, 2, 4 and 5 alike.
                queryAndSaveTeaSide(taskId, singleAnswerReqBean.stuId, answerSheetBean, successInvoke)
            }
        }, failureInvoke, canNotFoundStudentAnswerCallBack)
    }

    private fun queryAndSaveTeaSide(
        taskId: String?,
        reqStuId: Int,
        answerSheetBean: ShortAnswerSheetBean,
        successInvoke: (Boolean, List<SimpleAnswerInfoBean>?, Int, String, String?, Boolean, Int) -> Unit
    ) {
        val scorePermission = answerSheetBean.finalScoreStart
        val myAnswer = answerSheetBean.myAnswer
        // Falls back to the requested student when the response has no myAnswer. Example: request
        // stuId 42 and myAnswer null: only the sheet is updated, and the read-back looks for a row
        // of 42 stored earlier.
        val stuId = myAnswer?.stuId ?: reqStuId
        // The writes sit in call() and the read in onResult(), which receives call()'s result, so
        // the read is made once the writes have returned.
        object : AbstractRxAsyncTask<Boolean>() {
            override fun call(): Boolean {
                //保存老师端获取的同屏学生答案
                TeacherAnswerSheetDaoHelper.getInstance().updateAnswersSheetBean(taskId, answerSheetBean)
                if (myAnswer != null) {
                    TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(taskId, myAnswer)
                }
                // The result is a constant; onResult does not look at it.
                return true
            }

            override fun onResult(result: Boolean) {
                //从本地数据库拿出同屏的学生答案
                val bean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(taskId, stuId)
                if (bean == null) {
                    // No stored row: no callback, as nothing can be shown.
                    HLog.d(TAG, "querySingleStudentAnswer: no local answer of $stuId")
                    return
                }
                // true marks database data; the score passed is the row's localFinalScore, not the
                // response's finalScore.
                successInvoke(
                    true, bean.answers, bean.stuId, bean.stuName ?: "",
                    bean.className, scorePermission, bean.localFinalScore
                )
            }
        }.execute()
    }
}
