/*
 * Sends a student's task requests to the server and turns the replies into callbacks: fetching a
 * task's detail, handing in answers and saving a draft. Each request goes through
 * HttpBusinessBaseReq.baseHttpBusinessRequest, with a URL built from the request bean's ids.
 * submitStudentAnswers and queryTaskDetail pass network failures to
 * HttpCallBackHandleHelper.doHandleError before the caller's failure callback runs. A task's
 * detail is first written to the local database, and the page handed to the caller is then read
 * back from there. The observer interfaces give Java callers a lambda-free form of the same calls.
 */
package com.xh.simple.comm.manager

import android.text.TextUtils
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.db.SimpleTaskDetailBean
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.networkclient.HttpRequest
import com.xh.simple.stu.model.impl.TempAnswerCallBack
import com.xh.stu.bean.request.SaveTempAnswerReqBean
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean
import com.xh.stu.bean.request.SubmitAnswersReqBean
import com.xh.stu.bean.result.CommonResBean
import java.util.Locale

/**
 * Holds no state, and getInstance returns the object itself, so Java and Kotlin callers share it.
 */
object StudentSimpleReqManager {
    private const val TAG = "StudentSimpleReqManager"

    /** The instance, for the Java callers. */
    @JvmStatic
    fun getInstance(): StudentSimpleReqManager = this

    /** Java form of queryTaskDetail's callbacks: one page of the class's answers, or the error. */
    interface IQueryTaskDetailResultObserver {
        fun successCallBack(list: List<@JvmSuppressWildcards SimpleStuAnswersBean>?)

        fun failedCallBack(code: Int, message: String)
    }

    /**
     * A short-answer submission: success (200), already submitted (432, 458) or failed with the
     * server's code and message.
     */
    interface SubmitAnswerResultObserver {
        fun successCallBack(resBean: CommonResBean<*>?)

        fun failedCallBack(code: Int, errorName: String, message: String)

        fun submitAgainCallBack(resBean: CommonResBean<*>?)
    }

    /**
     * Wraps the observer in the lambda form. The look-answer-list permission is dropped here, so
     * Java callers get only the list.
     */
    fun queryTaskDetail(stuGetTaskDetailBean: StudentGetTaskDetailReqBean, observer: IQueryTaskDetailResultObserver) {
        queryTaskDetail(stuGetTaskDetailBean, { _, list -> observer.successCallBack(list) },
            { code, msg -> observer.failedCallBack(code, msg) })
    }

    /**
     * Hands in the student's answers of a task (isModify: a revision replaces the answer with PUT,
     * a first hand-in creates it with POST). isSingle tells the single-answer screen from the
     * class list screen, for the log.
     */
    fun submitStudentAnswers(isSingle: Boolean, isModify: Boolean, submitAnswersReqBean: SubmitAnswersReqBean,
                             observer: SubmitAnswerResultObserver) {
        // studentId fills a %d slot, so it must be an integer type or String.format throws. For
        // example, teacher t1, classroom c2, desktop d3, task k4 and student 5 give
        // /api/v3/teachers/t1/classrooms/c2/desktops/d3/question/tasks/k4/answers/5.
        val url = String.format(
            Locale.ROOT,
            "/api/v3/teachers/%s/classrooms/%s/desktops/%s/question/tasks/%s/answers/%d",
            submitAnswersReqBean.teacherId,
            submitAnswersReqBean.classroomId,
            submitAnswersReqBean.desktopId,
            submitAnswersReqBean.taskId,
            submitAnswersReqBean.studentId
        )
        HLog.d(TAG, "上交答案 请求url: $url 入参： $submitAnswersReqBean isModify=$isModify isSingle=$isSingle")
        // A revision and a first hand-in use the same URL and body; only the HTTP verb follows
        // isModify.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            if (isModify) HttpRequest.RequestMethod.PUT else HttpRequest.RequestMethod.POST,
            url,
            submitAnswersReqBean.param,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    // A null body becomes code -1 and goes to the failure branch with an empty
                    // message. For example, code 458 calls submitAgainCallBack, and code 500 calls
                    // failedCallBack(500, "", msg).
                    when (val code = resBean?.code ?: -1) {
                        200 -> observer.successCallBack(resBean)
                        432, 458 -> observer.submitAgainCallBack(resBean)
                        else -> observer.failedCallBack(code, "", resBean?.msg ?: "")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // httpMsg comes from BaseRequestCallBack, and the shared error handling runs
                    // before the observer, which always gets an empty errorName here.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    observer.failedCallBack(code, "", msg)
                }
            })
    }

    /**
     * Saves the student's draft answer on the server: success (200), already handed in (432, 458)
     * or failed with the server's code and message.
     */
    fun saveTempAnswer(onlineTempAnswer: SaveTempAnswerReqBean, observer: SubmitAnswerResultObserver) {
        HLog.d(TAG, "保存临时作业 请求url: /api/v1/question/uploadTempAnswer 请求参数: $onlineTempAnswer")
        // Unlike submitStudentAnswers, the whole bean is sent as the body, and TempAnswerCallBack
        // sorts the reply codes. Its httpMsg is passed on as errorName, and a null code becomes
        // -1.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST,
            "/api/v1/question/uploadTempAnswer",
            onlineTempAnswer,
            TempAnswerCallBack({ observer.successCallBack(it) }, { observer.submitAgainCallBack(it) })
            { code, msg, httpMsg -> observer.failedCallBack(code ?: -1, httpMsg, msg) })
    }

    fun queryTaskDetail(
        stuGetTaskDetailBean: StudentGetTaskDetailReqBean,
        successInvoke: (lookAnswerListPermission: Boolean, stuAnswersBeanList: List<SimpleStuAnswersBean>?) -> Unit,
        failureInvoke: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        val taskId = stuGetTaskDetailBean.taskId
        val page = stuGetTaskDetailBean.page
        val sort = stuGetTaskDetailBean.sort
        // The URL is built before the id check so that the log line below can show it even when
        // the request is refused.
        val url = String.format(
            Locale.getDefault(),
            "/api/v3/students/%d/classrooms/%s/desktops/%s/tasks/%s/detail",
            stuGetTaskDetailBean.studentId,
            stuGetTaskDetailBean.classroomId,
            stuGetTaskDetailBean.desktopId,
            taskId
        )
        // Empty classroom or desktop ids never reach the network. The caller gets code 500 and a
        // local message at once, inside this call.
        if (TextUtils.isEmpty(stuGetTaskDetailBean.classroomId) || TextUtils.isEmpty(stuGetTaskDetailBean.desktopId)) {
            HLog.d(TAG, "学生获取任务详情 请求url: $url 请求参数${"课堂id或者桌面id为空"}")
            failureInvoke.invoke(500, "请求数据错误")
            return
        }
        HLog.d(TAG, "学生获取任务详情 请求url: $url 请求参数: $stuGetTaskDetailBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            stuGetTaskDetailBean,
            object : BaseRequestCallBack<SimpleTaskDetailBean>() {

                override fun successCallBack(resBean: SimpleTaskDetailBean?) {
                    // A missing body is reported as -1, so it stays apart from the codes the
                    // server sends.
                    if (resBean == null) {
                        failureInvoke.invoke(-1, "返回数据为null")
                        return
                    }
                    if (resBean.code == 200) {
                        val data = resBean.data
                        // call() does the database work and keeps its results in the task's
                        // fields. onResult then hands them to successInvoke, so the caller sees
                        // the list only after the sheet and material are stored. The returned
                        // empty string carries nothing.
                        object : AbstractRxAsyncTask<String>() {
                            var mLookAnswerListPermission: Boolean = false
                            var mStuAnswersBeanList: List<SimpleStuAnswersBean>? = null

                            override fun call(): String {
                                //作答
                                val answerSheet = data.answerSheet
                                // The sheet is stored with the requested sort before the page is
                                // read, so the page query below sees the answers just received.
                                StudentAnswerSheetDaoHelper.getInstance().insertAnswersSheetBean(answerSheet, sort)
                                //任务详情
                                val material = data.material
                                if (null != material) {
                                    // setUrlIndexs is applied to the material before the insert,
                                    // each through a new helper instance.
                                    MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(material)
                                    MaterialInfoEntityDaoHelper.newInstance().insert(
                                        material,
                                        data.materialType
                                    )
                                }
                                //该任务内查看作答列表权限
                                if (null != answerSheet) {
                                    // A stuSearch of 0 grants the permission. Any other value, or
                                    // a missing answer sheet, leaves it false.
                                    mLookAnswerListPermission = answerSheet.stuSearch == 0
                                }
                                // The page number comes from the request bean, and the list is
                                // read from the local store rather than taken from the response.
                                mStuAnswersBeanList = StudentAnswerSheetDaoHelper.getInstance()
                                    .queryNextPageStudentAnswerList(taskId, sort, page)
                                return ""
                            }

                            override fun onResult(s: String) {
                                successInvoke.invoke(mLookAnswerListPermission, mStuAnswersBeanList)
                            }
                        }.execute()
                    } else {
                        // A non-200 code from the body reaches the caller unchanged, and a null
                        // message becomes empty.
                        failureInvoke.invoke(resBean.code, resBean.msg ?: "")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // As in submitStudentAnswers, the shared error handling sees the failure
                    // before the caller's failureInvoke.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    failureInvoke.invoke(code, msg)
                }
            })
    }
}
