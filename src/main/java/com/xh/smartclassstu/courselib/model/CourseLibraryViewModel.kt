/*
 * Loads a student's course library data through two GET requests: the shared subject and classify
 * lists for the student's school, and one page of shared courses matching the chosen filters. Each
 * method builds its URL or request bean from StudentClassRoomConfig, sends it through
 * HttpBusinessBaseReq and sorts the reply. A code of 200 with non-null data goes to callback. Any
 * other code, or a request failure, goes to failedCallback with the code and message. Nothing is
 * stored between calls, so each call is independent.
 */
package com.xh.smartclassstu.courselib.model

import androidx.lifecycle.ViewModel

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.smartclassstu.courselib.entity.CourseLibClassify
import com.xh.smartclassstu.courselib.entity.CourseLibEntity
import com.xh.smartclassstu.courselib.entity.CourseLibSubject
import com.xh.smartclassstu.courselib.entity.CourseLibResBean
import com.xh.smartclassstu.courselib.entity.CourseLibSubjectResBean
import com.xh.smartclassstu.courselib.entity.req.CourseListReq

class CourseLibraryViewModel : ViewModel() {

    companion object {
        private const val TAG = "CourseLibraryViewModel"
    }

    /**
     * 获取已分享的学科信息
     */
    fun getSubject(
        callback: ((ArrayList<CourseLibSubject>, ArrayList<CourseLibClassify>) -> Unit),
        failedCallback: ((Int, String?) -> Unit)
    ) {
        // The tag query parameter carries the student's school id, so only subjects shared with
        // that school come back.
        val url = "/course/api/v1/course/share/meta_data?tag=${StudentClassRoomConfig.getInstance().stuSchoolId}"
        HLog.d(TAG, "学生课程库中获取已分享的学科信息：url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, object :
            BaseRequestCallBack<CourseLibSubjectResBean>() {
            override fun successCallBack(baseResBean: CourseLibSubjectResBean) {
                if (baseResBean.code == 200 && baseResBean.data != null) {
                    // A null subject or classify list becomes a new empty list, so callback always
                    // receives two non-null, mutable lists that the caller may add to.
                    callback.invoke(baseResBean.data!!.subjectList ?: arrayListOf(), baseResBean.data!!.classifyList ?: arrayListOf())
                } else {
                    failedCallback.invoke(baseResBean.code, baseResBean.msg)
                    HLog.d(TAG, "学生课程库中获取已分享的学科信息失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                HLog.d(TAG, "学生课程库中获取已分享的学科信息失败，code：$code,msg:$msg")
                failedCallback.invoke(code, msg)
            }

        })
    }

    /**
     * 获取课程库列表数据
     */
    fun getCourseLibListByTag(
        page: Int,
        tags: String,
        classify: Long,
        grades: Long,
        subjects: Long,
        keywords: String,
        callback: ((ArrayList<CourseLibEntity>) -> Unit),
        failedCallback: ((Int, String?) -> Unit)
    ) {
        // For grade only -1 means "no filter", so grades = 0 is still sent as "0"; for subject and
        // classify below, both -1 and 0 become "" (e.g. subjects = -1 → "", subjects = 5 → "5").
        var grade = if (grades == -1L) "" else grades.toString()
        var subject = if (subjects == -1L || subjects == 0L) "" else subjects.toString()
        var srcClassify: String = if (classify == -1L || classify == 0L) "" else classify.toString()
        val studentId=StudentClassRoomConfig.getInstance().studentId
        val bean =
            CourseListReq(page, 20, grade, subject, srcClassify, tags, studentId, keywords)
        HLog.d("CommonCourseNetTask", "精品、校本课程列表请求：url： /course/api/v1/share/search, bean: $bean")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/course/api/v1/share/search", bean, object :
            BaseRequestCallBack<CourseLibResBean>() {
            override fun successCallBack(baseResBean: CourseLibResBean) {
                if (baseResBean.code == 200 && baseResBean.data != null) {
                    callback.invoke(baseResBean.data!!.content!!)
                } else {
                    failedCallback.invoke(baseResBean.code, baseResBean.msg)
                    HLog.d("CommonCourseNetTask", "精品、校本课程列表失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                }
            }

            // Request-level failures are logged and then forwarded with the same code and message
            // as business failures.
            override fun failedCallBack(code: Int, msg: String) {
                HLog.d("CommonCourseNetTask", "精品、校本课程列表失败，code：$code,msg:$msg")
                failedCallback.invoke(code, msg)
            }

        })
    }
}
