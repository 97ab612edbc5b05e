/*
 * Carries out ISingleCorrectModel over HTTP for one student's correction. querySingleStudentAnswer
 * goes through CommonReqManager, then writes the returned answer sheet into
 * TeacherAnswerSheetDaoHelper in an AbstractRxAsyncTask before reporting. The other three methods
 * POST through HttpBusinessBaseReq. They treat a response code of 200 as success. A failed request
 * is first given to HttpCallBackHandleHelper.doHandleError and then to the caller's failure
 * lambda. The class keeps no state between calls other than its log tag.
 */
package com.xh.simple.tea.model.impl

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.comm.manager.CommonReqManager
import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.networkclient.HttpRequest
import com.xh.simple.tea.model.ISingleCorrectModel
import com.xh.stu.bean.result.CommonResBean
import com.xh.tea.bean.req.InviteStuCorrectReqBean
import com.xh.tea.bean.req.StartModifyReqBean
import java.util.Locale

class SingleCorrectModel : ISingleCorrectModel {

    private val TAG = "SingleCorrectModel"

    override fun querySingleStudentAnswer(
        singleAnswerReqBean: QuerySingleAnswerReqBean,
        successCallBack: (Int, Int) -> Unit,
        failureCallBack: (Int, String) -> Unit
    ) {
        // taskId is read before the request so the async task stores the result under the same
        // task the request was for.
        val taskId = singleAnswerReqBean.taskId
        CommonReqManager.querySingleStudentAnswer(singleAnswerReqBean, { answerSheetBean ->
            object : AbstractRxAsyncTask<Int>() {
                // stuId is held in a field because call can return only one Int, writeType.
                // onResult then reports both values.
                var stuId = 0

                override fun call(): Int {
                    // The whole answer sheet is stored first, then the student's own answer is
                    // updated under the same taskId. The success callback fires only after both
                    // writes.
                    TeacherAnswerSheetDaoHelper.getInstance()
                        .updateAnswersSheetBean(taskId, answerSheetBean)

                    TeacherAnswerSheetDaoHelper.getInstance()
                        .updateSingleStudentAnswer(taskId, answerSheetBean.myAnswer)
                    stuId = answerSheetBean.stuId
                    return answerSheetBean.writeType
                }

                override fun onResult(writeType: Int) {
                    successCallBack(writeType, stuId)
                }
            }.execute()
        }, { code, msg ->
            failureCallBack(code, msg)
        }, {})
    }

    override fun startSingleModify(
        startModifyReqBean: StartModifyReqBean,
        successCallBack: (CommonResBean<Any?>) -> Unit,
        failureCallBack: (Int, String) -> Unit
    ) {
        // The path is relative and is passed to HttpBusinessBaseReq as it is.
        val url = "/api/v1/question/startModify"
        HLog.d(TAG, "开启单人修正 请求url: $url 入参： $startModifyReqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            startModifyReqBean,
            object : BaseRequestCallBack<CommonResBean<Any?>>() {
                override fun successCallBack(resBean: CommonResBean<Any?>?) {
                    // Success needs both a non-null response and code 200. Anything else goes to
                    // failureCallBack, and a null response gets code -1.
                    if (resBean != null && resBean.code == 200) {
                        HLog.d(TAG, "开启单人修正成功！resBean=$resBean")
                        successCallBack(resBean)
                    } else {
                        failureCallBack(resBean?.code ?: -1, resBean?.msg ?: "")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // The shared error handler sees the failure, with the callback's httpMsg,
                    // before the caller's failure lambda does.
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, httpMsg, null)
                    failureCallBack(code, msg)
                }
            })
    }

    override fun postHideOrShowStudentAnswer(
        taskId: String,
        stuId: Int,
        isShowAnswer: Boolean,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // Placeholders fill in order: stuId, classroom id, undivided desktop id, taskId.
        var url = "/api/v3/students/%s/classrooms/%s/desktops/%s/tasks/%s/hidden"
        url = String.format(
            Locale.getDefault(),
            url,
            stuId,
            ClassRoomConfig.getInstance().classRoomId,
            ClassRoomConfig.getInstance().unDividerClassDesktopId,
            taskId
        )
        // The query flag is the inverse of isShowAnswer. For example, stuId 7, taskId "t1" and
        // isShowAnswer true give ".../students/7/.../tasks/t1/hidden?hidden=false".
        url = "$url?hidden=${!isShowAnswer}"

        HLog.d(TAG, "老师隐藏or显示学生作业 请求url: $url isShowAnswer=$isShowAnswer")
        // There is no request body, since every parameter travels in the URL.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            null,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean) {
                    HLog.d(TAG, "老师隐藏or显示学生作业 resBean=$resBean")
                    // A delivered response with any code other than 200 goes to failureInvoke with
                    // the server's code and msg.
                    if (resBean.code == 200) {
                        successInvoke()
                    } else {
                        failureInvoke(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "failedCallBack: code=$code msg=$msg")
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, httpMsg, null)
                    failureInvoke(code, msg)
                }

            })
    }

    override fun inviteStudentCorrect(
        isInvite: Boolean,//是否邀请 还是取消批改
        inviteStuCorrectReqBean: InviteStuCorrectReqBean,
        successCallBack: () -> Unit,
        failureCallBack: (Int, String) -> Unit,
        repeatCallBack: () -> Unit
    ) {
        // isInvite picks the endpoint: helpToCorrect to invite, cancelCorrecting to cancel. The
        // same request bean and callbacks serve both.
        val url = if (isInvite) {
            "/api/v1/question/helpToCorrect"
        } else {
            "/api/v1/question/cancelCorrecting"
        }
        HLog.d(TAG, "设置听令,邀请学生去批改作业: 请求url=/api/v1/question/helpToCorrect 邀请吗？=$isInvite 参数=$inviteStuCorrectReqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            inviteStuCorrectReqBean,
            object : BaseRequestCallBack<CommonResBean<Any?>>() {
                override fun successCallBack(resBean: CommonResBean<Any?>?) {
                    if (resBean != null) {
                        // The three outcomes are: code 200 calls successCallBack, code 432 or 458
                        // calls repeatCallBack instead of a failure, and any other code calls
                        // failureCallBack.
                        if (resBean.code == 200) {
                            successCallBack()
                        } else if (resBean.code == 432 || resBean.code == 458) {
                            repeatCallBack()
                        } else {
                            failureCallBack(resBean.code, resBean.msg)
                        }
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, httpMsg, null)
                    // A null msg becomes an empty string because failureCallBack takes a non-null
                    // String.
                    failureCallBack(code, if (msg == null) "" else msg)
                }
            })
    }
}
