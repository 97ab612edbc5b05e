/*
 * Wraps two student-side course-center HTTP calls: claiming a course for the current student and
 * fetching one course's detail. Both read the student id from StudentClassRoomConfig and pass the
 * request to HttpBusinessBaseReq.baseHttpBusinessRequest. Each turns the response into one of two
 * caller lambdas. The success lambda runs only on server code 200 (and, for details, non-null
 * data). Otherwise the failure lambda gets a code and message. Only the claim call shows a
 * progress dialog, and it hides the dialog before either lambda runs.
 */
package com.xh.smartclassstu.courselib.model

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.smartclassstu.courselib.entity.CourseDetailResBean
import com.xh.smartclassstu.courselib.entity.CourseLibEntity
import com.xh.smartclassstu.courselib.entity.req.CourseDetailReq
import java.util.Locale

object CommonCourseNetTask {
    const val TAG = "CommonCourseNetTask"


    /**
     * 学生使用课程，成功后回调 callback，失败回调 failedCallback
     */
    fun stuCreateCourseBySelf(
        courseNo: String,
        isShare: Boolean = true,
        callback: () -> Unit,
        failedCallback: (Int, String?) -> Unit
    ) {
        // All parameters go into the query string and the POST body is null; isShare is formatted
        // with %s, so it reaches the server as the text true or false.
        val splitUrl = String.format(
            Locale.getDefault(),
            "/api/v1/courseCenter/useCourseByStudent?courseNo=%s&isShare=%s&studentId=%s",
            courseNo,
            isShare,
            StudentClassRoomConfig.getInstance().studentId
        )
        HLog.d(TAG, "学生使用课程请求：url： $splitUrl")
        // The dialog opened here is closed in both callbacks below, so any new exit path added to
        // this request must also call hideProgress or the dialog stays up.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            splitUrl,
            null,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // A response that arrives but carries any code other than 200 counts as
                    // failure and is forwarded with the server's own code and message.
                    if (baseResBean.code == 200) {
                        callback.invoke()
                    } else {
                        failedCallback.invoke(baseResBean.code, baseResBean.msg)
                        HLog.d(TAG, "学生使用课程失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    failedCallback.invoke(code, msg)
                    HLog.d(TAG, "学生使用课程失败，code：$code,msg:$msg")
                }
            })
    }

    /**
     * 获取课程详情信息
     */
    fun getCourseDetailInfo(
        courseNo: String,
        courseType: Int,
        isShare: Boolean,
        callback: (courseLibEntity: CourseLibEntity) -> Unit,
        failedCallback: (Int, String?) -> Unit
    ) {
        // Unlike the claim call, this GET sends its parameters as a request bean instead of a
        // formatted query string, and shows no progress dialog.
        val bean =
            CourseDetailReq(courseNo, courseType, StudentClassRoomConfig.getInstance().studentId, isShare)
        HLog.d(TAG, "课程详情请求：url： /course/api/v1/course/detail, bean: $bean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            "/course/api/v1/course/detail",
            bean,
            object : BaseRequestCallBack<CourseDetailResBean>() {
                override fun successCallBack(baseResBean: CourseDetailResBean) {
                    // Requiring non-null data as well as code 200 lets the success lambda take a
                    // non-null CourseLibEntity; a 200 with no data is routed to failedCallback
                    // with that 200 code.
                    if (baseResBean.code == 200 && baseResBean.data != null) {
                        callback.invoke(baseResBean.data!!)
                    } else {
                        failedCallback.invoke(baseResBean.code, baseResBean.msg)
                        HLog.d(TAG, "分享给我的课程列表失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    failedCallback.invoke(code, msg)
                    HLog.d(TAG, "分享给我的课程列表失败，code：$code,msg:$msg")
                }
            })
    }
}
