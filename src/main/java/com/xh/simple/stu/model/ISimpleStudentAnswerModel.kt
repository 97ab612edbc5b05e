/*
 * Declares the requests of the student's short-answer screen as callback calls. Each call takes a
 * request bean and reports its outcome through lambdas, not return values. The failure lambdas
 * carry a code and a message.
 */
package com.xh.simple.stu.model

import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.simple.stu.request.SimplePermissionReqBean
import com.xh.stu.bean.request.SaveTempAnswerReqBean
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean
import com.xh.stu.bean.request.SubmitAnswersReqBean
import com.xh.stu.bean.result.CommonResBean

/**
 * Requests of the student's short-answer screen: the task detail, one student's answer, handing
 * in (simpleType 0 handwriting, 1 keyboard, 2 image), the classroom permissions and the temp
 * answer.
 */
interface ISimpleStudentAnswerModel {

    fun queryTaskDetail(
        studentGetTaskDetailReqBean: StudentGetTaskDetailReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    /**
     * The success lambda gets only a student id, not the answer itself.
     */
    fun querySingleStudentAnswer(
        isQueryAndUpdate: Boolean,
        singleAnswerReqBean: QuerySingleAnswerReqBean,
        successInvoke: (stuId: Int) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    /**
     * Success passes back simpleType, isModify and a nullable response, so one handler can serve
     * every answer type and both first submits and changes.
     */
    fun submitMyAnswers(
        isModify: Boolean,
        simpleType: Int,
        submitAnswersReqBean: SubmitAnswersReqBean,
        successInvoke: (simpleType: Int, isModify: Boolean, res: CommonResBean<Any>?) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    /**
     * Only success is reported, with the permission type and whether that permission is open.
     */
    fun querySimplePermission(
        permissionReqBean: SimplePermissionReqBean,
        successInvoke: (permissionType: Int, isOpen: Boolean) -> Unit
    )

    /**
     * There are two success-side lambdas, successInvoke and submitAgainCallBack, and each takes a
     * nullable response. Failure adds msgCode to code and msg.
     */
    fun submitMyTempAnswer(
        onlineTempAnswer: SaveTempAnswerReqBean,
        successInvoke: (res: CommonResBean<Any>?) -> Unit,
        submitAgainCallBack: (res: CommonResBean<Any>?) -> Unit,
        failureInvoke: (code: Int, msg: String, msgCode: String) -> Unit
    )
}
