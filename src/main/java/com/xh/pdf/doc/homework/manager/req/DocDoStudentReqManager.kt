/*
 * Sends the doc-do homework requests through HttpBusinessBaseReq with the request bean as the
 * body. A student's answer submission or pre-save goes as a POST, and a teacher's edit of one
 * student answer goes as a PATCH. Each call picks its URL and a log label, then passes a callback
 * object that routes the outcome to the caller's lambdas. A progress dialog is shown before the
 * request only for final submission and for teacher edits, so the matching callback must hide it
 * on every result path.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.stu.answer.StuSubmitRequest

/**
 * @Description doc-do 作答页（学生） 网络请求
 */
object DocDoStudentReqManager {

    private const val TAG = "DocDoStudentReqManager"

    /**
     * 学生提交作业(预保存)
     *  @param isPre 是否为预保存（暂存），否则为提交作业
     */
    fun stuSubmitAnswers(
        isPre: Boolean,
        reqBean: SubmitHomeworkReqBean,
        successInvoke: (() -> Unit)? = null,
        failureInvoke: ((Int, String) -> Unit)? = null
    ) {
        val content = if (isPre) "学生预保存答案" else "学生提交作业"
        // The same SubmitHomeworkReqBean body goes to either endpoint; only isPre chooses between
        // pre_save and submit.
        val url = if (isPre) "/interact/api/v1/work/answer/pre_save" else "/interact/api/v1/work/answer/submit"

        HLog.d(TAG, "stuSubmitAnswers: 请求 $content url=$url")

        // Pre-save shows no progress dialog, and SubmitAnswersCallBack checks the same isPre flag
        // so it only hides a dialog that was shown.
        if (!isPre) {
            CommonDialogHelper.getInstance().showProgress()
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            SubmitAnswersCallBack(isPre, content, successInvoke, failureInvoke)
        )

    }

    /**
     * 教师修改学生答案（标记/优展/答案）
     */
    fun edtEditStuHomework(
        answerId: Long?,
        reqBean: EditStuHomeworkReq,
        successInvoke: () -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        // answerId is placed into the path with %s, so 42 gives
        // /interact/api/v1/work/answer/answerId/42/mark.
        val url = String.format("/interact/api/v1/work/answer/answerId/%s/mark", answerId)
        val content = "修改答案（标记/优展/答案）"

        HLog.d(TAG, "edtEditStuHomework: 请求 $content url=$url")

        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.PATCH,
            url,
            reqBean,
            EditStuHomeworkCallBack(content, successInvoke, failureInvoke)
        )
    }

    /**
     * 学生提交作业Req 和 学生提交作业（暂存）Req 通用
     */
    data class SubmitHomeworkReqBean(
        val workId: Int,
        val contentSize: Int,
        val submitContent: String?,
        val selfEvaluation: Int? = null,
        val timeCostSeconds: Long = 0,
        val thumbnail: String = "",
        var appealFlag: Int? = null,
        val customProperties: List<DocCommonReqManager.CustomProperty>? = null,
        val studentId: Int = StudentClassRoomConfig.getInstance().studentId,
        val stuAnswerCardParam: StuSubmitRequest? = null    // 学生提交作业相关参数
    )

    /**
     *  修改答案（标记/优展/答案)Req
     */
    data class EditStuHomeworkReq(
        var correctFlag: Int? = null,     // 修改答案
        var marked: Boolean? = null,      // 标记答案
        var weight: Int? = null,         // 优展
        var enabledReference: Boolean? = null,   // 是否允许参考答案
        var enabledRetake: Boolean? = null,   // 是否允许重做
        var isValid: Boolean? = null,   // false 作废该作答（删除答案）
        val teacherId: Int = ClassRoomConfig.getInstance().userId
    )

}
