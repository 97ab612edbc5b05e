/*
 * Declares the callback-based operations for correcting one student's work: loading that student's
 * answer, starting a modify, hiding or showing the student's answer, and inviting a student to
 * correct or cancelling that. Each method returns nothing and reports its outcome only through the
 * lambdas passed in.
 */
package com.xh.simple.tea.model

import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.stu.bean.result.CommonResBean
import com.xh.tea.bean.req.InviteStuCorrectReqBean
import com.xh.tea.bean.req.StartModifyReqBean

interface ISingleCorrectModel {

    /**
     * On success the two Ints are writeType followed by stuId, in the order SingleCorrectModel
     * passes them.
     */
    fun querySingleStudentAnswer(
        singleAnswerReqBean: QuerySingleAnswerReqBean,
        successCallBack: (Int, Int) -> Unit,
        failureCallBack: (Int, String) -> Unit
    )

    fun startSingleModify(
        startModifyReqBean: StartModifyReqBean,
        successCallBack: (CommonResBean<Any?>) -> Unit,
        failureCallBack: (Int, String) -> Unit
    )

    fun postHideOrShowStudentAnswer(
        taskId: String,
        stuId: Int,
        isShowAnswer: Boolean,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    /**
     * repeatCallBack is a third outcome, kept apart from failureCallBack, for server codes the
     * implementation treats as a repeat.
     */
    fun inviteStudentCorrect(
        isInvite: Boolean,//是否邀请 还是取消批改
        inviteStuCorrectReqBean: InviteStuCorrectReqBean,
        successCallBack: () -> Unit,
        failureCallBack: (Int, String) -> Unit,
        repeatCallBack: () -> Unit
    )
}
