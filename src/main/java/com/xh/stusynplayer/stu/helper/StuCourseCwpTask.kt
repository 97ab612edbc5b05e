/*
 * Sends two kinds of student playback reports to the server as POST requests: micro-lesson
 * progress, and how long an mp4 task in the course library was previewed. Each method logs the
 * request, hands it to the shared business request helper with a callback, and returns at once.
 * Whatever comes back (code 200, another code, or a transport failure) is only logged, so callers
 * never learn whether a report arrived.
 */
package com.xh.stusynplayer.stu.helper

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.stusynplayer.stu.bean.CourseLibMp4ViewTimeBean
import com.xh.stusynplayer.stu.bean.StuCwpProgressBean
import java.util.Locale

// 课程对应的微课播放任务
object StuCourseCwpTask {
    const val TAG = "StuCourseCwpTask"
    /**
     * 上报微课播放进度
     */
    fun reportCwpProgress(stuCwpProgressBean: StuCwpProgressBean) {
        HLog.d(TAG, "上报微课播放情况请求：url： /api/v1/courseCenter/reportMicroProcess, bean: $stuCwpProgressBean")
        // The progress bean is posted unchanged as the request payload.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/courseCenter/reportMicroProcess", stuCwpProgressBean, object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(baseResBean: BaseResBean) {
                // Only code 200 counts as success; a delivered response with any other code, such
                // as 500, is logged with its message.
                if (baseResBean.code==200) {
                    HLog.d(TAG, "上报微课播放情况成功")
                } else {
                    HLog.d(TAG, "上报微课播放情况失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d(TAG, "上报微课播放情况失败，code：$code,msg:$msg")
            }
        })
    }
    //上报ai课学生在课程库中预览的mp4任务时长
    fun reportStuCourseLibPreviewTime(viewTimeBean:CourseLibMp4ViewTimeBean,classRoomId:String,courseNo:String,lectureNo:String) {
        val instance = StudentClassRoomConfig.getInstance()
        // eventKey appends the task id to a fixed prefix, so task id 7 gives previewTime7;
        // eventValue is the view time in string form.
        var  params = hashMapOf(
            Pair("classroomId", classRoomId),
            Pair("eventKey", "previewTime"+ viewTimeBean.taskId),
            Pair("eventValue", viewTimeBean.viewTime.toString()),
            Pair("courseNo",courseNo),
            Pair("lectureNo", lectureNo)
        )
        val studentId = instance.studentId
        // The student id from the shared classroom config goes into the path, so id 123 gives
        // /course/api/v1/classroom/userId/123/event.
        val url = String.format(
            Locale.getDefault(), "/course/api/v1/classroom/userId/%s/event", studentId
        )
        HLog.d(TAG, "ai课学生上报在课程库中预览的mp4任务时长url: $url 参数: $params")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,url,params,object : BaseRequestCallBack<BaseResBean>() {
            override fun successCallBack(bean: BaseResBean) {
                if (bean.code==200) {
                    HLog.d(TAG, "ai课学生上报在课程库中预览的mp4任务时长成功")
                } else {
                    HLog.d(TAG, "ai课学生上报在课程库中预览的mp4任务时长失败:${bean.code} msg:${bean.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d(TAG, "ai课学生上报在课程库中预览的mp4任务时长失败:$code msg:$msg")
            }

        })
    }

}
