/*
 * Sends the teacher's whole-task correcting actions to the server and turns each reply into a call
 * on one of two lambdas the caller passes in. Most methods build a path, log it and hand a request
 * bean to HttpBusinessBaseReq.baseHttpBusinessRequest. In those callbacks successInvoke runs only
 * when the response code is 200, and any other code reaches failureInvoke. A transport failure
 * goes through HttpCallBackHandleHelper.doHandleError and then reaches failureInvoke. Reply
 * sending and the remark list are handed to SendReplyManager and SimpleTeaReqManager instead, and
 * apart from its log tag the class keeps no state between calls.
 */
package com.xh.simple.tea.model.impl

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.networkclient.HttpRequest.RequestMethod
import com.xh.simple.comm.bean.StudentIdListResBean
import com.xh.comm.bean.reqBean.RemarkAnswerReqBean
import com.xh.comm.bean.resBean.RemarkAnswerDataBean
import com.xh.simple.tea.bean.SetLookAnswerListPermissionReqBean
import com.xh.simple.tea.manager.SimpleTeaReqManager
import com.xh.simple.tea.model.ITotalCorrectModel
import com.xh.stu.bean.result.CommonResBean
import com.xh.tea.bean.req.BaseTeaReqBean
import com.xh.tea.bean.req.InviteStuCorrectReqBean
import com.xh.tea.bean.req.StartModifyReqBean
import com.xh.tea.bean.req.TeacherGetTotalAnswerListReqBean
import com.xh.tea.bean.req.TeacherReplyReqBean
import com.xh.tea.bean.res.CorrectAnswerResBean
import com.xh.tea.manager.SendReplyManager
import com.xh.xhcore.common.http.archi.MD5Util
import java.util.Locale

/**
 * 总体批改Model层
 */
class TotalCorrectModel : ITotalCorrectModel {

    /**
     * Log tag for every HLog call in this class.
     */
    internal val TAG = TotalCorrectModel::class.java.simpleName

    //开启总体修正
    override fun startTotalModify(
        startModifyReqBean: StartModifyReqBean,
        successInvoke: (CommonResBean<Any?>) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        HLog.d(TAG, "开启总体修正 请求url: /api/v1/question/startModify 入参： $startModifyReqBean")
        // The server's reply goes whole to successInvoke. A null reply or any code other than 200
        // becomes failureInvoke with the code, or -1 when the reply is null, and the message, or
        // an empty string.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.POST, "/api/v1/question/startModify", startModifyReqBean, object : BaseRequestCallBack<CommonResBean<Any?>>() {
            override fun successCallBack(resBean: CommonResBean<Any?>?) {
                HLog.d(TAG, "开启修正成功！resBean=$resBean")
                if (resBean != null && resBean.code == 200) {
                    successInvoke.invoke(resBean)
                } else {
                    failureInvoke.invoke(resBean?.code ?: -1, resBean?.msg ?: "")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                // The shared error handler sees the failure before the caller does, so the
                // caller's failureInvoke runs after any handling done there.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                failureInvoke.invoke(code, msg ?: "")
            }
        })
    }

    override fun sendAllReply(
        teacherReplyReqBean: TeacherReplyReqBean,
        successInvoke: (isCorrect: List<CorrectAnswerResBean.IsCorrectBean>, teacherReplyReqBean: TeacherReplyReqBean) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // The caller gets back the same request bean it sent with the correctness list, so it can
        // pair each result with the reply that produced it.
        SendReplyManager.getInstance().sendReply(teacherReplyReqBean, object: SendReplyManager.SendReplyResultObserver{
            override fun successCallBack(isCorrectBeanList: List<CorrectAnswerResBean.IsCorrectBean>?) {
                // A null list from the manager reaches the caller as an empty list, so
                // successInvoke never gets null here.
                successInvoke.invoke(isCorrectBeanList ?: arrayListOf(), teacherReplyReqBean)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                failureInvoke.invoke(code, msg ?: "")
            }
        })
    }

    override fun openOrCloseScore(
        isOpen: Boolean,
        baseTeaReqBean: BaseTeaReqBean,
        successInvoke: (hasOpenFinalScore: Boolean, data: List<CorrectAnswerResBean.IsCorrectBean>?) -> Unit,
        failureInvoke: (hasOpen: Boolean, code: Int, msg: String) -> Unit
    ) {
        // The flag picks the endpoint. The Boolean that each branch passes first to both lambdas
        // equals isOpen, so one pair of callbacks can tell an open result from a close result.
        if (isOpen) {
            openFinalScore(baseTeaReqBean, successInvoke, failureInvoke)
        } else {
            closeFinalScore(baseTeaReqBean, successInvoke, failureInvoke)
        }
    }

    /**
     * 开启老师终评
     */
    private fun openFinalScore(
        baseTeaReqBean: BaseTeaReqBean,
        successInvoke: (hasOpenFinalScore: Boolean, data: List<CorrectAnswerResBean.IsCorrectBean>?) -> Unit,
        failureInvoke: (hasOpen: Boolean, code: Int, msg: String) -> Unit
    ) {
        HLog.d(TAG, "开启终评: 请求url=/api/v1/question/openFinal 参数=$baseTeaReqBean")
        // Opening expects only a status, so success passes null as the data. A non-200 reply
        // passes an empty message even when the server sent one.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.POST, "/api/v1/question/openFinal", baseTeaReqBean, object : BaseRequestCallBack<CommonResBean<Any>>() {
            override fun successCallBack(resBean: CommonResBean<Any>?) {
                if (resBean != null && resBean.code == 200) {
                    successInvoke.invoke(true, null)
                } else {
                    failureInvoke.invoke(true, resBean?.code ?: -1, "")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                failureInvoke.invoke(true, code, msg ?: "")
            }
        })
    }

    /**
     * 关闭老师终评
     */
    private fun closeFinalScore(
        openFinalScoreBean: BaseTeaReqBean,
        successInvoke: (hasOpenFinalScore: Boolean, data: List<CorrectAnswerResBean.IsCorrectBean>?) -> Unit,
        failureInvoke: (hasOpen: Boolean, code: Int, msg: String) -> Unit
    ) {

        HLog.d(TAG, "关闭终评: 请求url=/api/v1/question/closeFinal 参数=$openFinalScoreBean")

        // Closing parses the reply as CorrectAnswerResBean, because its data, the correctness
        // list, is handed on to successInvoke with false.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.POST, "/api/v1/question/closeFinal", openFinalScoreBean, object : BaseRequestCallBack<CorrectAnswerResBean>() {
            override fun successCallBack(resBean: CorrectAnswerResBean) {

                if (resBean.code == 200) {
                    successInvoke.invoke(false, resBean.data)
                } else {
                    failureInvoke.invoke(false, resBean.code, "")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                failureInvoke.invoke(false, code, msg ?: "")
            }
        })
    }

    override fun queryOnePageStudentAnswerList(
        reqBean: TeacherGetTotalAnswerListReqBean,
        successInvoke: (totalPage: Int, listData: List<SimpleStuAnswersBean>) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        val taskId = reqBean.taskId
        val sort = reqBean.sort
        val page = reqBean.page
        // The teacher id fills %d, so it must be an integer, while the other ids fill %s. For
        // example, teacherId 12, classroomId c1, desktopId d2 and taskId t3 give
        // /api/v3/teachers/12/classrooms/c1/desktops/d2/tasks/t3/question/detail.
        val url = String.format(
            Locale.getDefault(),
            "/api/v3/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/question/detail",
            reqBean.teacherId,
            reqBean.classroomId, reqBean.desktopId, reqBean.taskId
        )

        HLog.d(TAG, "查询一页学生答案 请求url: $url 请求参数: $reqBean")
        // The page is the task detail: StudentAnswerListCallBack stores its answer sheet (which
        // the list's head reads) and hands on the page asked for with its students' answers.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.GET, url, reqBean,
            StudentAnswerListCallBack(failureInvoke, this, sort, successInvoke, page))
    }

    /**
     *
     * 老师查询重评 - 学生答案列表
     */
    override fun queryOnePageRemarkStudentAnswerList(
        reqBean: RemarkAnswerReqBean,
        successInvoke: (totalPage: Int, listData: List<SimpleStuAnswersBean>) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        val taskId = reqBean.taskId
        val page = reqBean.page
        SimpleTeaReqManager.getInstance()
            .queryRemarkStudentAnswers(reqBean, object : SimpleTeaReqManager.IQueryRemarkStudentAnswersObserver {
                // The answers come from answerSheetType.content. A null data object gives an empty
                // list and a total of 0 instead of a failure.
                override fun onQuerySuccess(data: RemarkAnswerDataBean?) {
                    // rankList holds every remarked student, so its size is the list's total.
                    val dataList = data?.answerSheetType?.content ?: arrayListOf()
                    val totalSize = data?.rankList?.size ?: 0

                    //此处需要特殊处理，开启修正时，在还未提交的状态下，就需要显示答案
                    try {
                        // Each bean is converted in place. An exception stops the loop, so later
                        // beans stay unconverted, but the list is still delivered.
                        dataList.forEach { simpleStuAnswersBean ->
                            SimpleStuAnswerTransManager.getInstance()
                                .transQuestionData(simpleStuAnswersBean)
                        }
                    } catch (e: Exception) {
                        HLog.printException(e, " transQuestionData 解析数据报错 ")
                    }

                    // The first argument here is the number of entries in rankList, not a count of
                    // pages.
                    successInvoke.invoke(totalSize, dataList)
                    HLog.d(
                        TAG,
                        " 老师查询重评答案列表结束：[任务id=$taskId] [页码：$page] totalSize=$totalSize"
                    )
                }

                override fun onQueryFail(code: Int, msg: String?) {
                    failureInvoke.invoke(code, msg ?: "")
                }
            })
    }

    /**
     * 设置查询学生列表的权限
     */
    override fun setLookAnswerListPermission(
        taskId: String,
        operateCode: Int,
        successInvoke: (questionStuSearchFlag: Boolean) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/question/updateStuSearch/task/%s",
            taskId
        )
        // One timestamp reading feeds both the token hash and the request body, so the two are
        // built from the same value.
        val timeStamp = System.currentTimeMillis()
        val userId = ClassRoomConfig.getInstance().userId
        // The authority entry carries the caller's operateCode and the current user id from
        // ClassRoomConfig.
        val authoritiesBean = SetLookAnswerListPermissionReqBean.AuthoritiesBean(
            8,
            operateCode,
            userId
        )
        // The token is the upper-cased MD5 of the bean's JSON followed by the timestamp and the
        // user id. For example, with JSON J, time 1700 and user 5, the hashed text is J17005.
        // Changing the bean's fields or their JSON form changes the token.
        val encode = MD5Util.encode("${GsonUtil.toJsonStr(authoritiesBean)}${timeStamp}${userId}")
        val token = encode.toUpperCase()
        HLog.d(
            TAG,
            "设置查询学生列表权限 请求url: $url authoritiesBean=$authoritiesBean"
        )
        val authoritiesList: List<SetLookAnswerListPermissionReqBean.AuthoritiesBean> =
            listOf(authoritiesBean)
        val setLookAnswerListPermissionReqBean = SetLookAnswerListPermissionReqBean(
            timeStamp.toLong(),
            token,
            authoritiesList
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.POST, url, setLookAnswerListPermissionReqBean, object : BaseRequestCallBack<CommonResBean<Any>>() {
            override fun successCallBack(resBean: CommonResBean<Any>?) {
                HLog.d(TAG, "设置查询学生列表权限！resBean=$resBean")
                if (resBean != null && resBean.code == 200) {
                    // The flag reported back is true only for operateCode 0. For example,
                    // operateCode 1 reports false.
                    val questionStuSearchFlag = operateCode == 0
                    successInvoke.invoke(questionStuSearchFlag)
                } else {
                    failureInvoke.invoke(resBean?.code ?: -1, resBean?.msg ?: "")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d(TAG, "failedCallBack: code=$code msg=$msg")
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                failureInvoke.invoke(code, msg ?: "")
            }
        })
    }

    /**
     * 老师查询点赞学生
     */
    override fun queryStudentLikeDetail(
        taskId: String,
        byLikeStuId: Int,
        byLikeStuName: String,
        successInvoke: (byLikeStuName: String, stuIds: List<Int>?) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // Only the liked student's id and the task id come from the arguments. The classroom id
        // and the undivided desktop id are read from ClassRoomConfig at call time.
        val url = String.format(
            Locale.getDefault(),
            "/api/v3/students/%d/classrooms/%s/desktops/%s/question/tasks/%s/like_list",
            byLikeStuId,
            ClassRoomConfig.getInstance().classRoomId,
            ClassRoomConfig.getInstance().unDividerClassDesktopId,
            taskId
        )
        HLog.d(
            TAG,
            "老师查询学生点赞列表 请求url: $url"
        )
        // This GET sends no body, and every value travels in the path.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.GET, url, null, object : BaseRequestCallBack<StudentIdListResBean>() {
            override fun successCallBack(resBean: StudentIdListResBean) {
                HLog.d(TAG, "老师查询学生点赞列表 resBean=$resBean")
                if (resBean.code == 200) {
                    // The name is passed straight back so the caller can label the returned
                    // student ids, and the id list may be null.
                    successInvoke.invoke(byLikeStuName, resBean.data)
                } else {
                    failureInvoke.invoke(resBean.code, resBean.msg)
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d(TAG, "failedCallBack: code=$code msg=$msg")
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                failureInvoke.invoke(code, msg ?: "")
            }
        })

    }

    override fun postOneKeyMutualBatch(
        inviteStuCorrectReqBean: InviteStuCorrectReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        HLog.d(
            TAG,
            "老师开启一键互批 请求url: /api/v1/question/openOneKeyCorrect bean=$inviteStuCorrectReqBean"
        )
        // Opens one-key mutual correction for the invited students in the bean. Success carries no
        // data, only the 200 status.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.POST, "/api/v1/question/openOneKeyCorrect", inviteStuCorrectReqBean, object : BaseRequestCallBack<CommonResBean<Any>>() {
            override fun successCallBack(resBean: CommonResBean<Any>?) {
                resBean?.let {
                    if (it.code == 200) {
                        successInvoke.invoke()
                    } else {
                        failureInvoke.invoke(it.code, it.msg)
                    }
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                failureInvoke.invoke(code, msg ?: "")
            }
        })
    }
}
