/*
 * Sends a teacher's correction for the current student and asks the server for the next one,
 * through a POST whose reply CorrectingNextCallBack hands to the caller's lambdas.
 */
package com.xh.simple.stu.model.impl

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.simple.stu.model.IStudentCorrectModel
import com.xh.stu.bean.result.CommonResBean
import com.xh.tea.bean.req.TeacherReplyReqBean
import java.util.Locale

class StudentCorrectModel : IStudentCorrectModel {

    private val TAG = "StudentCorrectModel"
    override fun correctingGetNext(
        teacherReplyReqBean: TeacherReplyReqBean,
        successInvoke: (resBean: CommonResBean<SimpleStuAnswersBean>, replyList: List<TeacherReplyReqBean.ReplyListBean>) -> kotlin.Unit,
        failureInvoke: (result: Int?, msg: String) -> kotlin.Unit
    ) {
        // Locale.ROOT keeps the numeric teacherId in plain ASCII digits, and %d needs an integral
        // value or format throws. For example, teacher 7, classroom c1, desktop d2 and task t3
        // give
        // /api/v3/teachers/7/classrooms/c1/desktops/d2/completion/tasks/t3/answers/correcting/next.
        val url = String.format(
            Locale.ROOT,
            "/api/v3/teachers/%d/classrooms/%s/desktops/%s/completion/tasks/%s/answers/correcting/next",
            StudentClassRoomConfig.getInstance().teacherId,
            teacherReplyReqBean.classroomId,
            teacherReplyReqBean.desktopId,
            teacherReplyReqBean.taskId
        )
        HLog.d(TAG, "发送批改并获取下一个学生 请求url: $url 请求参数: $teacherReplyReqBean")
        // The same bean is both the POST body and the source of the reply list passed on success.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            teacherReplyReqBean,
            CorrectingNextCallBack(successInvoke, teacherReplyReqBean, failureInvoke)
        )
    }
}
