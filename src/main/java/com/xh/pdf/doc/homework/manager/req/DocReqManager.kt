/*
 * Sends the document homework requests for grading, commenting, reviews, pre-set comments,
 * submission lists, answer switches and classroom search. Each method builds a URL from the
 * ClassRoomConfig or StudentClassRoomConfig singletons plus the caller's task or student id, and
 * hands it to HttpBusinessBaseReq.baseHttpBusinessRequest with an anonymous BaseRequestCallBack.
 * Transport failures go straight to the caller's DocCallBack.onFails. Responses pass through
 * DocCallBack.onSuccessInner, which sends null or non-200 results to onFails as well. Desktop ids
 * come from explicit request extras, from the student config, or from getStuDesktopIdByStuId on
 * the teacher client.
 */
package com.xh.pdf.doc.homework.manager.req

import android.text.TextUtils
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.division_class.DivisionClassManager
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.util.GsonUtil
import com.xh.networkclient.HttpRequest
import com.xh.pdf.doc.homework.bean.req.DocAnswerReqBean
import com.xh.pdf.doc.homework.bean.req.DocCorrectStuListReqBean
import com.xh.pdf.doc.homework.bean.req.DocCreateReviewReqBean
import com.xh.pdf.doc.homework.bean.req.DocCreateReviewReqItemBean
import com.xh.pdf.doc.homework.bean.req.DocPreCommentReqBean
import com.xh.pdf.doc.homework.bean.req.DocStuListOverViewReqBean
import com.xh.pdf.doc.homework.bean.req.DocTeaCommentReqBean
import com.xh.pdf.doc.homework.bean.req.DocTeaGradeReqBean
import com.xh.pdf.doc.homework.bean.req.DocUpdateCorrectStrokeReqBean
import com.xh.pdf.doc.homework.bean.req.DocUpdatePreCommentReqBean
import com.xh.pdf.doc.homework.bean.res.DocCorrectStuListResBean
import com.xh.pdf.doc.homework.bean.res.DocGetDocumentAnswerResBean
import com.xh.pdf.doc.homework.bean.res.DocScoreResBean
import com.xh.pdf.doc.homework.bean.res.DocStuListOverViewResBean
import com.xh.pdf.doc.homework.bean.res.DocTeaPreCommentsResBean
import com.xh.pdf.doc.homework.bean.res.DocTeaReviewListResBean
import com.xh.pdf.doc.homework.bean.res.ReviewDetailResBean
import com.xh.pdf.http.bean.res.UserInfoBean
import com.xh.responsebean.ClassRoomListResponseBean
import com.xh.responsebean.UnCompletedStudentResponseData

/**
 * Stateless singleton: it holds only constants, so its methods can be called from any screen
 * without setup. Each call reads the config singletons at the moment it runs, so a URL reflects
 * the classroom and desktop current at that time.
 */
object DocReqManager {

    private const val TAG = "DocReqManager"

    /**
     * These result codes are not 200, so a response carrying any of them is routed by
     * DocCallBack.onSuccessInner to onFails with that code, where a caller can compare it against
     * these constants.
     */
    const val CLOUD_BEAN_ANSWER_NOT_EXIST = 101001

    const val CORRECT_CLOUD_BEAN_ANSWER_ILLEGAL = 101002

    const val CLOUD_BEAN_ANSWER_HAS_SUBMIT = 101003

    /**
     * 更新回复内容接口
     */
    fun updateCorrectStroke(
        taskId: String?, stuId: Int, strokeUrl: String?,
        callBack: DocCallBack<BaseResBean>
    ) {
        // The role decides where the ids come from. The teacher client uses ClassRoomConfig with a
        // desktop chosen per student. The student client uses StudentClassRoomConfig and its
        // current desktop.
        val classRoomId: String?
        val desktopId: String?
        if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            classRoomId = ClassRoomConfig.getInstance().classRoomId
            desktopId = getStuDesktopIdByStuId(stuId)
        } else {
            classRoomId = StudentClassRoomConfig.getInstance().classRoomId
            desktopId = StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId
        }
        // On both roles the teacher segment is ClassRoomConfig's userId. String.format writes a
        // null argument as the text "null". Example: taskId "t1" and stuId 7 give
        // ".../tasks/t1/stu/7/modifyReply".
        val url = String.format(
            "/api/v5/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/stu/%s/modifyReply",
            ClassRoomConfig.getInstance().userId, classRoomId, desktopId, taskId, stuId
        )

        // The PUT body carries only the reply field, set to the stroke URL given by the caller.
        val requestBody = DocUpdateCorrectStrokeReqBean().apply {
            reply = strokeUrl
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.PUT, url,
            requestBody,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(resBean: BaseResBean?) {
                    // The success path logs the URL, body and result before the response is
                    // checked, so non-200 answers are logged here too.
                    HLog.d(
                        TAG,
                        "url:$url requestBody:${GsonUtil.toJsonStr(requestBody)} result:${
                            GsonUtil.toJsonStr(
                                resBean
                            )
                        }"
                    )
                    // onSuccessInner checks the result and picks onSuccess or onFails, so the
                    // caller never receives a null or non-200 result in onSuccess.
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // The failure is delivered first and only then logged, so the log line runs
                    // even if the caller's onFails starts other work.
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url requestBody:${toJson(requestBody)} code:$code msg:$msg")
                }
            })
    }

    /**
     * 老师给题打分
     */
    fun gradeQuestion(
        taskId: String?,
        stuId: Int,
        gradeReqBean: DocTeaGradeReqBean,
        callBack: DocCallBack<DocScoreResBean>
    ) {
        // Extras carried on the request bean take priority over the role-based lookup. This lets a
        // caller grade a task from a classroom or desktop other than the current one.
        val classRoomId: String?
        val desktopId: String?
        val cloudBeanReqExtras = gradeReqBean.cloudBeanReqExtras
        if (cloudBeanReqExtras != null) {
            classRoomId = cloudBeanReqExtras.classroomId
            desktopId = cloudBeanReqExtras.desktopId
        } else {
            if (RoleJudgmentHelper.getInstance().isTeacherClient) {
                classRoomId = ClassRoomConfig.getInstance().classRoomId
                desktopId = getStuDesktopIdByStuId(stuId)
            } else {
                classRoomId = StudentClassRoomConfig.getInstance().classRoomId
                desktopId = StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId
            }
        }
        // The teacher id is chosen by role alone, even when extras supplied the classroom and
        // desktop. On the student client it is StudentClassRoomConfig's teacherId.
        val teacherId =
            if (RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().userId else StudentClassRoomConfig.getInstance().teacherId
        // This is the v4 score path. Only gradeBeans is posted as the body, while the logs below
        // serialize the whole gradeReqBean, extras included.
        val url = String.format(
            "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/students/%s/score",
            teacherId, classRoomId, desktopId, taskId, stuId
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            gradeReqBean.gradeBeans,
            object : BaseRequestCallBack<DocScoreResBean>() {
                // The result type is DocScoreResBean, so a caller gets the server's score response
                // and not just a status.
                override fun successCallBack(resBean: DocScoreResBean?) {
                    HLog.d(
                        TAG,
                        "url:$url requestBody:${GsonUtil.toJsonStr(gradeReqBean)} result:${
                            GsonUtil.toJsonStr(
                                resBean
                            )
                        }"
                    )
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url requestBody:${toJson(gradeReqBean)} code:$code msg:$msg")
                }
            })
    }

    /**
     * 老师给题评语
     */
    fun commentQuestion(
        taskId: String?,
        stuId: Int,
        commentReqBean: DocTeaCommentReqBean,
        callBack: DocCallBack<BaseResBean?>
    ) {
        // Unlike gradeQuestion, this method has no role check. Without extras it always uses the
        // teacher's ClassRoomConfig classroom and the desktop from getStuDesktopIdByStuId.
        val classRoomId: String?
        val desktopId: String?
        val cloudBeanReqExtras = commentReqBean.cloudBeanReqExtras
        val classRoomConfig = ClassRoomConfig.getInstance()
        if (cloudBeanReqExtras != null) {
            classRoomId = cloudBeanReqExtras.classroomId
            desktopId = cloudBeanReqExtras.desktopId
        } else {
            classRoomId = classRoomConfig.classRoomId
            desktopId = getStuDesktopIdByStuId(stuId)
        }
        // This v5 comments path always puts ClassRoomConfig.userId as the teacher, and the body is
        // commentReqBean.gradeBeans rather than the whole bean.
        val url = String.format(
            "/api/v5/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/students/%s/comments",
            classRoomConfig.userId, classRoomId, desktopId,
            taskId, stuId
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            commentReqBean.gradeBeans,
            object : BaseRequestCallBack<BaseResBean?>() {
                override fun successCallBack(resBean: BaseResBean?) {
                    HLog.d(
                        TAG,
                        "url:$url requestBody:${GsonUtil.toJsonStr(commentReqBean)} result:${
                            GsonUtil.toJsonStr(
                                resBean
                            )
                        }"
                    )
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    // The failure log labels the body commentReqBean, while the success log labels
                    // it requestBody.
                    HLog.d(TAG, "url:$url commentReqBean:${toJson(commentReqBean)} code:$code msg:$msg")
                }
            })
    }

    /**
     * 老师获取学生作业信息列表概览
     */
    fun stuListOverView(
        taskId: String?,
        reqBean: DocStuListOverViewReqBean,
        callBack: DocCallBack<DocStuListOverViewResBean>
    ) {
        // The overview is per task for the whole class, so it uses the class-wide
        // beginClassRoomDeskTopId and not a per-student desktop.
        val classRoomConfig = ClassRoomConfig.getInstance()
        val url = String.format(
            "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/submit/overview",
            classRoomConfig.userId, classRoomConfig.classRoomId,
            classRoomConfig.beginClassRoomDeskTopId, taskId
        )

        // POST with the caller's reqBean as the body. The success and failure paths log the same
        // way as the other task calls.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url,
            reqBean,
            object : BaseRequestCallBack<DocStuListOverViewResBean>() {
                override fun successCallBack(resBean: DocStuListOverViewResBean?) {
                    HLog.d(
                        TAG,
                        "url:$url requestBody:${GsonUtil.toJsonStr(reqBean)} result:${
                            GsonUtil.toJsonStr(
                                resBean
                            )
                        }"
                    )
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url requestBody:${toJson(reqBean)} code:$code msg:$msg")
                }
            })
    }


    /**
     * 老师获取当前班级下可创建的复习列表
     */
    fun teaGetReviewList(classroomId: String?, callBack: DocCallBack<DocTeaReviewListResBean>) {
        // Only the teacher id comes from config. The classroom is whatever the caller passes, so
        // the list can be fetched for a classroom other than the current one.
        val teacherId = ClassRoomConfig.getInstance().userId
        val url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/review", teacherId, classroomId)

        // This GET has no body and no logging on either path.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url,
            null,
            object : BaseRequestCallBack<DocTeaReviewListResBean>() {
                override fun successCallBack(resBean: DocTeaReviewListResBean?) {
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                }
            })
    }

    /**
     * 老师创建复习作业
     */
    fun createReviewTask(
        data: List<DocTeaReviewListResBean.DataBean>,
        callBack: DocCallBack<BaseResBean?>
    ) {
        // Builds one DocCreateReviewReqBean per selected item, in the same order, each wrapping
        // that item's old classroom, desktop and task ids. An empty list still sends an empty
        // array.
        val requestBody = ArrayList<DocCreateReviewReqBean>()
        data.forEach {
            val item = DocCreateReviewReqItemBean(
                oldClassroomId = it.classroomId,
                oldDesktopId = it.desktopId,
                oldTaskId = it.taskId
            )
            requestBody.add(DocCreateReviewReqBean(item))
        }

        // The path carries no ids, so the server knows the source tasks only from the body.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, "/api/v1/create/task/cloudBeanReview",
            requestBody,
            object : BaseRequestCallBack<BaseResBean?>() {
                override fun successCallBack(resBean: BaseResBean?) {
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                }
            })
    }


    /**
     * 小班课时按学生取所在桌面id，否则取当前开课桌面id
     */
    fun getStuDesktopIdByStuId(stuId: Int): String {
        // Callers are updateCorrectStroke and gradeQuestion on the teacher client, and
        // commentQuestion when no extras are given. The student id is widened to Long for the
        // DivisionClassManager lookup.
        return if (DivisionClassManager.getInstance().isSmallClass()) {
            DivisionClassManager.getInstance().getDesktopIdByStuId(stuId.toLong())
        } else {
            ClassRoomConfig.getInstance().beginClassRoomDeskTopId
        }
    }

    /**
     * Builds a GET query for the teacher's classroom search. Optional filters are appended only
     * when set: isEnd, class ids, a subject other than -1, a non-empty keyword, and archive
     * display.
     */
    fun searchClassRoom(
        classIds: List<Int>?,
        subjectId: Int,
        pageIndex: Int,
        pageSize: Int,
        keyWord: String?,
        isShowArchive: Boolean,
        isEnd: Boolean,
        callBack: DocCallBack<ClassRoomListResponseBean>,
    ) {
        // Joins class ids with underscores, so [3, 5, 9] becomes "3_5_9". The separator is skipped
        // before index 0, so there is no leading underscore.
        val strBuilder = StringBuilder()
        classIds?.forEachIndexed { index, item ->
            if (index != 0) {
                strBuilder.append("_")
            }
            strBuilder.append(item)
        }
        // Example: userId U, page 1, size 20, isEnd true, classIds [3, 5] and subject 2 give
        // "/api/v2/tea/search/classroom?userId=U&page=1&size=20&isEnd=1&classId=3_5&subject=2".
        val url = StringBuilder(
            "/api/v2/tea/search/classroom?userId=" + ClassRoomConfig.getInstance()
                .userId
                    + "&page=" + pageIndex + "&size=" + pageSize
        )
        if (isEnd) {
            url.append("&isEnd=1")
        }

        // A null or empty classIds leaves the builder empty, so the classId parameter is left out
        // entirely rather than sent blank.
        if (strBuilder.isNotEmpty()) {
            url.append("&classId=")
                .append(strBuilder)
        }

        // -1 is the value that means no subject filter. Any other value, including 0, is sent.
        if (subjectId != -1) {
            url.append("&subject=")
                .append(subjectId)
        }

        if (!TextUtils.isEmpty(keyWord)) {
            url.append("&content=")
                .append(keyWord)
        }

        if (isShowArchive) {
            url.append("&isShowArchive=true")
        }

        // The full query is written to ZhLog before sending. The callbacks also log it through
        // HLog.
        ZhLog.log(url.toString())

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url.toString(),
            null,
            object : BaseRequestCallBack<ClassRoomListResponseBean>() {
                override fun successCallBack(resBean: ClassRoomListResponseBean?) {
                    HLog.d(TAG, "url:$url result:${GsonUtil.toJsonStr(resBean)}")
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url code:$code msg:$msg")
                }
            })
    }

    /**
     * 获取复习试题详情
     */
    fun getReviewDetail(taskId: String?, callBack: DocCallBack<ReviewDetailResBean>) {
        // Uses the same teacher, classroom and begin-desktop path prefix as stuListOverView,
        // ending in reviewOverview. It is a GET with no logging.
        val classRoomConfig = ClassRoomConfig.getInstance()
        val url = String.format(
            "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/reviewOverview",
            classRoomConfig.userId, classRoomConfig.classRoomId,
            classRoomConfig.beginClassRoomDeskTopId, taskId
        )

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url,
            null,
            object : BaseRequestCallBack<ReviewDetailResBean>() {
                override fun successCallBack(resBean: ReviewDetailResBean?) {
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                }
            })
    }

    /**
     * 批改一切详情，查询未提交学生接口
     */
    fun getUncompletedStu(taskId: String, callBack: DocCallBack<UnCompletedStudentResponseData>) {
        // The user and desktop come from ClassRoomConfig and the task from the caller. All are
        // query parameters, not path segments.
        val url = "/api/v1/task/uncompleted?" +
                "userId=${ClassRoomConfig.getInstance().userId}" +
                "&desktopId=${ClassRoomConfig.getInstance().beginClassRoomDeskTopId}" +
                "&taskId=$taskId"
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
            null,
            object : BaseRequestCallBack<UnCompletedStudentResponseData>() {
                override fun successCallBack(resBean: UnCompletedStudentResponseData?) {
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                }

            })
    }

    /**
     * 获取老师预置点评语
     */
    fun getPreComment(
        taskId: String?,
        reqBean: DocPreCommentReqBean,
        callBack: DocCallBack<DocTeaPreCommentsResBean>
    ) {
        // Same path as updatePreComments. This one is a GET that passes reqBean as its body
        // argument, and the POST in updatePreComments writes to the same resource.
        val classRoomConfig = ClassRoomConfig.getInstance()
        val url = String.format(
            "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/preComments",
            classRoomConfig.userId, classRoomConfig.classRoomId,
            classRoomConfig.beginClassRoomDeskTopId, taskId
        )

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
            reqBean, object : BaseRequestCallBack<DocTeaPreCommentsResBean>() {
                override fun successCallBack(resBean: DocTeaPreCommentsResBean?) {
                    HLog.d(
                        TAG,
                        "url:$url requestBody:${GsonUtil.toJsonStr(reqBean)} result:${
                            GsonUtil.toJsonStr(
                                resBean
                            )
                        }"
                    )
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url requestBody:${toJson(reqBean)} code:$code msg:$msg")
                }
            })
    }

    /**
     * 上传预置点评语和常用点评语
     */
    fun updatePreComments(
        taskId: String?,
        reqBean: DocUpdatePreCommentReqBean,
        callBack: DocCallBack<BaseResBean?>
    ) {
        // Posts the caller's pre-set and common comments to the same preComments path that
        // getPreComment reads.
        val classRoomConfig = ClassRoomConfig.getInstance()
        val url = String.format(
            "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/preComments",
            classRoomConfig.userId, classRoomConfig.classRoomId,
            classRoomConfig.beginClassRoomDeskTopId, taskId
        )

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
            reqBean, object : BaseRequestCallBack<BaseResBean?>() {
                override fun successCallBack(resBean: BaseResBean?) {
                    HLog.d(
                        TAG,
                        "url:$url requestBody:${GsonUtil.toJsonStr(reqBean)} result:${
                            GsonUtil.toJsonStr(
                                resBean
                            )
                        }"
                    )
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url requestBody:${toJson(reqBean)} code:$code msg:$msg")
                }
            })
    }

    /**
     * 批改一切详情，提交完成页面
     */
    fun correctStuList(
        taskId: String?, reqBean: DocCorrectStuListReqBean,
        offset: Int, pageSize: Int, callBack: DocCallBack<DocCorrectStuListResBean>
    ) {
        // Builds the base path with String.format, then appends the paging query. Example: size
        // 20, offset 40 and type T give ".../tasks/t1/page?size=20&offset=40&type=T".
        val classRoomConfig = ClassRoomConfig.getInstance()
        var url = String.format(
            "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/page",
            classRoomConfig.userId, classRoomConfig.classRoomId,
            classRoomConfig.beginClassRoomDeskTopId, taskId
        )
        url += "?size=$pageSize"
        url += "&offset=$offset"
        // Of reqBean only its type reaches the server. The whole bean is used otherwise only in
        // the log lines.
        url += "&type=${reqBean.type}"

        // The body is null because every parameter is already in the query string.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
            null, object : BaseRequestCallBack<DocCorrectStuListResBean>() {
                override fun successCallBack(resBean: DocCorrectStuListResBean?) {
                    HLog.d(
                        TAG,
                        "url:$url requestBody:${GsonUtil.toJsonStr(reqBean)} result:${
                            GsonUtil.toJsonStr(
                                resBean
                            )
                        }"
                    )
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url requestBody:${toJson(reqBean)} code:$code msg:$msg")
                }
            })
    }

    /**
     * 设置答案权限开关
     */
    fun documentAnswerChange(
        taskId: String?,
        isFromPrepareDeskTop: Boolean,
        isChecked: Boolean,
        callBack: DocCallBack<BaseResBean?>
    ) {
        // The path has no ids. The task is identified by taskId inside the PUT body, and the
        // desktop kind by desktopType.
        val url = "/api/v5/cloudBean/documentAnswer"
        // Both flags are sent as integers. documentAnswer is 1 when checked. desktopType is 0 when
        // the request comes from the prepare desktop and 1 otherwise.
        val reqBean = DocAnswerReqBean(
            taskId = taskId,
            desktopType = if (isFromPrepareDeskTop) 0 else 1,
            documentAnswer = if (isChecked) 1 else 0
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url,
            reqBean, object : BaseRequestCallBack<BaseResBean?>() {
                override fun successCallBack(resBean: BaseResBean?) {
                    HLog.d(
                        TAG,
                        "url:$url requestBody:${GsonUtil.toJsonStr(reqBean)} result:${
                            GsonUtil.toJsonStr(
                                resBean
                            )
                        }"
                    )
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url requestBody:${toJson(reqBean)} code:$code msg:$msg")
                }
            })
    }

    /**
     * 获取答案权限开关
     */
    fun getDocumentAnswerSwitch(taskId: String?, callBack: DocCallBack<DocGetDocumentAnswerResBean>) {
        // The desktop here is desktopIdByViewPagerPosition, not beginClassRoomDeskTopId. Example:
        // taskId "t1" with desktop "d2" gives "?taskId=t1&desktopId=d2".
        val query = String.format(
            "?taskId=%s&desktopId=%s",
            taskId,
            ClassRoomConfig.getInstance().desktopIdByViewPagerPosition
        )
        val url = "/api/v5/cloudBean/documentAnswer$query"
        // GET with no body, since both parameters are in the query.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
            null, object : BaseRequestCallBack<DocGetDocumentAnswerResBean>() {
                override fun successCallBack(resBean: DocGetDocumentAnswerResBean?) {
                    HLog.d(
                        TAG,
                        "url:$url result:${GsonUtil.toJsonStr(resBean)}"
                    )
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url code:$code msg:$msg")
                }
            })
    }

    /**
     * 学生个人信息搜索
     * @param userId 搜索的学生id
     */
    fun searchUserInfo(userId: String?, callBack: DocCallBack<UserInfoBean>) {
        // The student id is a path segment, and a null id renders as "null". The request is a POST
        // with no body.
        val url = String.format("/api/v1/student/%s", userId)
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
            null, object : BaseRequestCallBack<UserInfoBean>() {
                override fun successCallBack(resBean: UserInfoBean?) {
                    HLog.d(
                        TAG,
                        "url:$url result:${GsonUtil.toJsonStr(resBean)}"
                    )
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url code:$code msg:$msg")
                }
            })
    }


    /**
     * Serializes a body for the failure log lines. The success logs call GsonUtil.toJsonStr
     * directly.
     */
    fun toJson(`object`: Any): String {
        return GsonUtil.toJsonStr(`object`)
    }

    /**
     * The caller subclasses this and implements onSuccess and onFails. The request code calls only
     * onSuccessInner and onFails, so onSuccessInner is the single gate between a raw response and
     * onSuccess.
     */
    abstract class DocCallBack<T : BaseResBean?> {
        abstract fun onSuccess(result: T?)

        fun onSuccessInner(result: T?) {
            // A null response is turned into a failure with code 500 and a fixed message, so
            // onSuccess never sees null.
            if (result == null) {
                onFails(500, "返回数据为空")
            } else if (result.code == 200) {
                onSuccess(result)
            } else {
                onFails(result.code, result.msg)
            }
        }

        /**
         * Receives both transport failures from failedCallBack and server-side non-200 codes from
         * onSuccessInner, so a caller cannot tell the two apart by the call alone.
         */
        abstract fun onFails(code: Int, reason: String)
    }
}
