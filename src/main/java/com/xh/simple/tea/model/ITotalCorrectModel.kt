/*
 * Declares the callback-based operations for correcting a whole task's answers. These cover paging
 * through student answer lists by lastCreateTime, sending a batch reply, setting answer-list
 * visibility, starting a modify, a one-key mutual batch, opening or closing scores and looking up
 * who liked a student. Every method returns nothing and reports its result only through its
 * success or failure lambda. Several success callbacks pass back request values, such as the reply
 * bean, isOpen or byLikeStuName, so the caller can match a result to its request without keeping
 * its own state.
 */
package com.xh.simple.tea.model

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.comm.bean.reqBean.RemarkAnswerReqBean
import com.xh.stu.bean.result.CommonResBean
import com.xh.tea.bean.req.BaseTeaReqBean
import com.xh.tea.bean.req.InviteStuCorrectReqBean
import com.xh.tea.bean.req.StartModifyReqBean
import com.xh.tea.bean.req.TeacherGetTotalAnswerListReqBean
import com.xh.tea.bean.req.TeacherReplyReqBean
import com.xh.tea.bean.res.CorrectAnswerResBean

interface ITotalCorrectModel {

    /**
     * Success gets lastCreateTime along with the page (an empty list when the page has none).
     */
    fun queryOnePageStudentAnswerList(
        reqBean: TeacherGetTotalAnswerListReqBean,
        successInvoke: (lastCreateTime: Int, totalStuAnswerList: List<SimpleStuAnswersBean>) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    /**
     * Its success lambda has the same shape as queryOnePageStudentAnswerList, so callers can reuse
     * one paging handler for both lists.
     */
    fun queryOnePageRemarkStudentAnswerList(
        reqBean: RemarkAnswerReqBean,
        successInvoke: (lastCreateTime: Int, totalStuAnswerList: List<SimpleStuAnswersBean>) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    /**
     * Success passes back the request bean that was sent along with the resulting comment list.
     */
    fun sendAllReply(
        teacherReplyReqBean: TeacherReplyReqBean,
        successInvoke: (commentList: List<CorrectAnswerResBean.IsCorrectBean>, reBean: TeacherReplyReqBean) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    /**
     * The request carries an Int operateCode, and success reports the resulting state as a
     * Boolean.
     */
    fun setLookAnswerListPermission(
        taskId: String,
        operateCode: Int,
        successInvoke: (isShowMyOwnAnswer: Boolean) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    fun startTotalModify(
        startModifyReqBean: StartModifyReqBean,
        successInvoke: (commentData: CommonResBean<Any?>) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    fun postOneKeyMutualBatch(
        inviteStuCorrectReqBean: InviteStuCorrectReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )

    /**
     * isOpen is passed to both lambdas so the caller knows which direction succeeded or failed,
     * and on success the subject list may be null.
     */
    fun openOrCloseScore(
        isOpen: Boolean, baseTeaReqBean: BaseTeaReqBean,
        successInvoke: (isOpen: Boolean, totalSubjectList: List<CorrectAnswerResBean.IsCorrectBean>?) -> Unit,
        failureInvoke: (isOpen: Boolean, code: Int, msg: String) -> Unit
    )

    /**
     * byLikeStuName travels through the call and returns on success with the nullable list of
     * student ids.
     */
    fun queryStudentLikeDetail(
        taskId: String,
        byLikeStuId: Int,
        byLikeStuName: String,
        successInvoke: (byLikeStuName: String, stuIds: List<Int>?) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    )
}
