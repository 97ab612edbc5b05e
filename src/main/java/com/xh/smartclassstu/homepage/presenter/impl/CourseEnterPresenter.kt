/*
 * Fetches two facts about the current student from the backend and hands each result to
 * caller-supplied callbacks: the list of AI subject ids from a GET request, and whether the
 * learning-route trial is still valid from a POST request. Both methods read the student id from
 * StudentClassRoomConfig at call time and log each request and response. Either callback may be
 * null, in which case that outcome is silently dropped.
 */
package com.xh.smartclassstu.homepage.presenter.impl

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.smartclassstu.bean.AiSubjectResBean
import com.xh.smartclassstu.homepage.model.bean.CourseValidStuBean
import com.xh.smartclassstu.homepage.model.bean.CourseValidStuReq
import com.xh.smartclassstu.homepage.presenter.ICourseEnterPresenter
import com.xh.smartclassstu.homepage.ui.ICourseEnterView
import com.xh.xhcore.common.base.XhBasePresenter
import java.util.Locale

/**
 * 课程入口的Presenter实现类
 */
class CourseEnterPresenter : XhBasePresenter<ICourseEnterView>, ICourseEnterPresenter {

    private var iCourseEnterView: ICourseEnterView? = null

    constructor() : super() {

    }

    constructor(iCourseEnterView: ICourseEnterView) : this() {
        this.iCourseEnterView = iCourseEnterView
    }


    override fun getStuAiSubjects(
        successCall: ((ArrayList<Int>) -> Unit)?,
        failedCall: ((code: Int, msg: String?) -> Unit)?
    ) {
        // The student id fills the %d slot, so an id of 42 yields
        // "/api/v4/students/42/classrooms/subjects".
        val url = String.format(
            Locale.getDefault(),
            "/api/v4/students/%d/classrooms/subjects",
            StudentClassRoomConfig.getInstance().getStudentId()
        )
        HLog.d("CourseEnterPresenter", "获取ai科目url：$url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
            url, null,
            object : BaseRequestCallBack<AiSubjectResBean>() {
                override fun successCallBack(bean: AiSubjectResBean) {
                    HLog.d("CourseEnterPresenter", "获取到的ai科目是：$bean")
                    // Success needs all three conditions: a 200 code, non-null data and a
                    // non-empty list. A 200 response with an empty list still goes to failedCall,
                    // carrying the server's code.
                    if (bean.code == 200 && bean.data != null && bean.data!!.isNotEmpty()) {
                        successCall?.invoke(bean.data!!)
                    } else {
                        // msg takes priority over desc; desc is passed only when msg is null.
                        failedCall?.invoke(bean.code, if (bean.msg != null) bean.msg!! else bean.desc)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    HLog.d("CourseEnterPresenter", "获取到的ai科目失败：code: $code,msg:$msg")
                    // Request-level failures pass their code and message through unchanged.
                    failedCall?.invoke(code, msg)
                }

            })

    }

    override fun checkTrialViewEnd(
        successCall: ((isIn: Boolean) -> Unit)?,
        failedCall: ((code: Int, msg: String?) -> Unit)?
    ) {
        // The body lists only the current student's id, so at most the first returned entry is
        // relevant.
        val req = CourseValidStuReq(
            arrayListOf(StudentClassRoomConfig.getInstance().getStudentId())
        )
        HLog.d("CourseEnterPresenter", "获取学之路优选是否到期url：/appcenter/api/v1/learnRoute/validStudents")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
            "/appcenter/api/v1/learnRoute/validStudents", req,
            object : BaseRequestCallBack<ArrayList<CourseValidStuBean>>() {
                override fun successCallBack(bean: ArrayList<CourseValidStuBean>?) {
                    HLog.d("CourseEnterPresenter", "获取学之路优选是否到期是：$bean, isEmpty: ${bean.isNullOrEmpty()}")
                    // A null or empty reply is treated as a successful "not valid" answer, not as
                    // a failure.
                    if (bean.isNullOrEmpty()) {
                        successCall?.invoke(false)
                    } else {
                        // A null valid flag on the first entry also counts as false.
                        successCall?.invoke(bean[0].valid ?: false)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    HLog.d("CourseEnterPresenter", "获取学之路优选是否到期失败：code: $code,msg:$msg")
                    failedCall?.invoke(code, msg)
                }

            })
    }


}
