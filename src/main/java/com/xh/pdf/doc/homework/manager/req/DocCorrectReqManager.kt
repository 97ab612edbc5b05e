package com.xh.pdf.doc.homework.manager.req

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * 批改
 */
object DocCorrectReqManager {
    /**
     * All requests in this object log under this tag at debug level. Each method adds its own
     * Chinese label, so one request's lines can be found by that label.
     */
    private const val TAG = "DocCorrectReqManager"

    /**
     * 老师预批改学生作业
     * @param reqBean PreCorrectReqBean 请求body
     * @param successInvoke Function0<Unit> 成功的回调
     * @param failureInvoke Function1<String, Unit> 失败的回调
     */
    fun teaStartPreCorrectStudentHomework(
        reqBean: PreCorrectReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (errorMsg: String) -> Unit
    ) {
        val logTag = "老师预批改作业"
        val url = "/interact/api/v1/work/pre_correct"

        HLog.d(
            TAG,
            "teaStartPreCorrectStudentHomework: 请求 $logTag url=$url"
        )
        // Every call here is a POST that sends the request bean as the body. The outcome is
        // reported only through the BaseRequestCallBack.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            TeaStartPreCorrectStudentHomeworkCallBack(logTag, successInvoke, failureInvoke)
        )
    }

    /**
     * 开始批改学生作业（老师）
     * @param answerId Long? 答案id
     * @param reqBean CorrectReqBean 请求body
     * @param successInvoke Function0<Unit> 成功的回调
     * @param failureInvoke Function2<Int, String, Unit> code, msg
     */
    fun startCorrectStudentHomework(
        answerId: Long?,
        reqBean: CorrectReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // The answer id is put into the path with %s. For answerId 75 the url is
        // /interact/api/v1/work/answer/answerId/75/correct. Unlike the lock request, no Locale is
        // passed here.
        val logTag = "批改作业"
        // 请求url /interact/api/v1/work/answer/answerId/75/correct
        val url = String.format(
            "/interact/api/v1/work/answer/answerId/%s/correct", answerId
        )

        HLog.d(
            TAG,
            "startCorrectStudentHomework: 请求 $logTag url=$url"
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            StartCorrectStudentHomeworkCallBack(logTag, successInvoke, failureInvoke)
        )
    }

    /**
     * 新增帮批人 / 移除帮批人
     * @param isInvite Boolean 是否是邀请，false=结束邀请等同于取消
     * @param reqBean InviteCorrectReqBean 请求body
     * @param successInvoke Function0<Unit> 成功的回调
     * @param failureInvoke Function1<String, Unit> 失败的回调
     */
    fun inviteOrCancelStudentCorrect(
        isInvite: Boolean,
        reqBean: InviteCorrectReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (errorMsg: String) -> Unit
    ) {
        val logTag = "新增帮批人 / 移除帮批人"
        // Both endpoints take the same InviteCorrectReqBean. Only the path differs: true adds
        // helpers and false removes them.
        val url = if (isInvite) {
            "/interact/api/v1/work/help_correct/add"
        } else {
            "/interact/api/v1/work/help_correct/remove"
        }
        HLog.d(TAG, "$logTag 请求url=$url")
        // The progress dialog is shown before the request is sent. Neither callback in this object
        // hides it.
        CommonDialogHelper.getInstance().showProgress()

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            InviteOrCancelStudentCorrectCallBack(logTag, successInvoke) { failureInvoke(it ?: "") }
        )
    }

    /**
     * 任意批改
     * - 调用该接口获取并锁定一份在多人批阅、未被自己锁定的学生作业
     *
     * @param reqBean LockCorrectReqBean 请求body
     * @param successInvoke Function1<StuHomeworkBean?, Unit> 成功的回调
     * @param failureInvoke Function2<Int, String, Unit> code, msg
     */
    fun getAndLockCorrectStuAnswer(
        reqBean: LockCorrectReqBean,
        successInvoke: (answerInfo: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // The user id in the path comes from StudentClassRoomConfig, not from reqBean. With
        // studentId 75 the url is /interact/api/v1/work/help_correct/userId/75/lock, and reqBean
        // only carries the workId.
        val logTag = "锁定批改"

        //请求url /interact/api/v1/work/help_correct/userId/75/lock
        val url = String.format(
            Locale.getDefault(), "/interact/api/v1/work/help_correct/userId/%s/lock",
            StudentClassRoomConfig.getInstance().studentId,
        )

        // reqBean is logged through its data class toString, which prints the workId.
        HLog.d(TAG, "$logTag 请求url=${url} reqBean=$reqBean")
        CommonDialogHelper.getInstance().showProgress()

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            GetAndLockCorrectStuAnswerCallBack(logTag, successInvoke) { code, msg -> failureInvoke(code, msg ?: "") }
        )
    }

    /**
     * 老师结束帮批
     * @param reqBean StopHelpCorrectReqBean 请求body
     * @param successInvoke Function0<Unit> 成功的回调
     * @param failureInvoke Function1<String, Unit> 失败的回调
     */
    fun stopStudentHelpCorrect(
        reqBean: StopHelpCorrectReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (errorMsg: String) -> Unit
    ) {
        val logTag = "老师结束所有帮批"
        //请求url /interact/api/v1/work/help_correct/close
        val url = "/interact/api/v1/work/help_correct/close"

        // The teacher id in the body defaults to ClassRoomConfig's userId when the bean is built,
        // so it shows up in this log even when the caller never set it.
        HLog.d(TAG, "$logTag 请求url=$url reqBean=$reqBean")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            StopStudentHelpCorrectCallBack(logTag, successInvoke, failureInvoke)
        )
    }

    /**
     * 增量复制笔记给所有人
     *
     * (老师将自己在该学生作业上的笔迹复制给所有人)
     * @param reqBean CopyStrokesToAllReqBean 请求body
     * @param successInvoke Function0<Unit> 成功的回调
     * @param failureInvoke Function1<String, Unit> 失败的回调
     */
    fun sendCopyToAllStrokes(
        reqBean: CopyStrokesToAllReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (errorMsg: String) -> Unit
    ) {
        val logTag = "增量复制笔记给所有人"
        //请求url /interact/api/v1/work/answer/copy/handwriting
        val url = "/interact/api/v1/work/answer/copy/handwriting"

        // The data class toString writes every field to the log, including the whole handwriting
        // json and the token. A default token is the millisecond time at which the bean was built,
        // not when the request was sent.
        HLog.d(TAG, "$logTag 请求url=$url reqBean=$reqBean")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            SendCopyToAllStrokesCallBack(logTag, successInvoke, failureInvoke)
        )
    }

    /**
     * 教师预批改学生作业
     * @param preReply 预批改评论
     * @param score 预批改分数
     * @param userIds 学生id
     * @param workId 作业id
     * @param teacherId 老师id，非必传
     */
    data class PreCorrectReqBean(
        val preReply: String?,
        val score: Float?,
        val userIds: String,
        val workId: Int,
        val teacherId: Int = ClassRoomConfig.getInstance().userId,
    )

    /**
     * 批改请求body
     * @param correctUserId 老师用户id
     * @param reply 评语
     * @param score 分数
     * @param appealFlag Int 申诉类型
     * @param comment 白板笔记，传的是json串
     * @param adoptType 批改类型
     */
    data class CorrectReqBean(
        val correctUserId: Int,
        val reply: String? = null,
        val score: Float? = null,
        var appealFlag: Int? = null,// 申述相关
        val comment: String? = null,// 批注
        val adoptType: Int = 1,
    )

    /**
     * 新增帮批人 / 移除帮批人
     * 除开[InviteCorrectReqBean.userId]这个字段，其他字段都是一样的
     *
     * @param workId 作业id 学生作业详情里的workId
     * @param userId 学生id 传学生的id(学生的userId)，可传多个用逗号分隔
     * @param teacherId 操作人(老师)的userId，非必传
     */
    data class InviteCorrectReqBean(
        var workId: Long,
        var userId: String,
        val teacherId: Int = ClassRoomConfig.getInstance().userId,
    )

    /**
     * 锁定批改 请求body
     * @param workId 传入对应类型题目的作业id
     */
    data class LockCorrectReqBean(
        val workId: String,
    )

    /**
     * 老师结束帮批 请求body
     * @param workId 作业id
     * @param userId 用户id，教师id
     */
    data class StopHelpCorrectReqBean(
        val workId: Long,
        val userId: Int = ClassRoomConfig.getInstance().userId,
    )

    /**
     * 增量复制笔记给所有人 请求body
     * (老师将自己在该学生作业上的笔迹复制给所有人)
     * @param studentIds 学生id 传多个用逗号隔开
     * @param thisHandwriting 从用户白板上提取的笔记 json文件
     * @param workId 传入对应类型题目的作业id
     * @param teacherId 传入老师的userId
     * @param token 本次新增笔记操作唯一标识，long类型的时间戳，字符串表示 可以不传 不传会自动获取
     */
    data class CopyStrokesToAllReqBean(
        //学生id 传多个用逗号隔开
        val studentIds: String,
        //从用户白板上提取的笔记 json文件
        val thisHandwriting: String,
        //传入对应类型题目的作业id
        val workId: String,
        //传入老师的userId
        val teacherId: Int = ClassRoomConfig.getInstance().userId,
        //本次新增笔记操作唯一标识，long类型的时间戳，字符串表示 可以不传 不传会自动获取
        val token: String = System.currentTimeMillis().toString(),
    )

}
