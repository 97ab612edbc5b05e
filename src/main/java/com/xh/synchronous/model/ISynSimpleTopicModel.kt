package com.xh.synchronous.model

import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.tea.bean.req.CollectListReqBean
import com.xh.tea.bean.res.CollectionResBean

/**
 * Requests of the sync screen of a short-answer / image task: the teacher's collection list, the
 * task's material and one student's answer. userRole is the presenter's role (1 teacher, 2 simple
 * app, 3 student, 4 / 5 assistant).
 */
interface ISynSimpleTopicModel {

    /**
     * Every request answers only through its callbacks, never through a return value.
     * failureInvoke gets an error code and a message. querySingleStudentAnswer has a third
     * outcome, canNotFoundStudentAnswerCallBack, for an answer that cannot be found, so a caller
     * of that method has to handle three paths rather than two.
     */
    fun getCollectListByTea(
        collectListReqBean: CollectListReqBean,
        successInvoke: (CollectionResBean) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    /**
     * On success the material is stored by task id (MaterialInfoEntityDaoHelper) before
     * successInvoke runs.
     */
    fun queryMaterialTask(
        taskId: String,
        userRole: Int,
        synStuId: Int,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    /**
     * successInvoke gets: whether the answers were read back from the local database, the
     * answers, the student's id, name and class, whether the final score may be given, and the
     * student's (local) final score.
     */
    fun querySingleStudentAnswer(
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
    )
}
