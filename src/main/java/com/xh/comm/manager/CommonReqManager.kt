/*
 * Wraps three HTTP GET queries for answers and materials. Each builds a URL or request bean, logs
 * it, sends it through HttpBusinessBaseReq.baseHttpBusinessRequest and turns the reply into
 * success or failure callbacks. A reply counts as success only with code 200. Transport failures
 * first go through HttpCallBackHandleHelper's shared error handling and then reach the caller. The
 * single-answer query has a third outcome for codes 469 and 471, which also shows a toast and
 * hides the progress dialog.
 */
package com.xh.comm.manager

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.ShortAnswerSheetBean
import com.xh.business_module.db.SimpleTaskDetailBean
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.bean.TaskInfoResultBean
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.comm.bean.reqBean.RemarkAnswerReqBean
import com.xh.comm.bean.resBean.RemarkAnswerDataBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import java.util.Locale

object CommonReqManager {

    /**
     * Log tag used by every HLog call in this object.
     */
    private val TAG = "CommonReqManager"

    /** For the Java callers. */
    @JvmStatic
    fun getInstance(): CommonReqManager = this

    /** Answer of querySingleStudentAnswer for Java callers. */
    interface GetSingleStuAnswerObserver {
        /**
         * Called only when the reply has code 200 and a non-null answerSheet.
         */
        fun successCallBack(answerSheetBean: ShortAnswerSheetBean)
        /**
         * Receives transport errors and other server codes, including a 200 reply with no answer
         * sheet. The adapter overload also routes 469 and 471 replies here.
         */
        fun failedCallBack(code: Int, msg: String)
    }

    /** Answer of queryRemarkStudentAnswers. */
    interface IQueryRemarkStudentAnswersObserver {
        /**
         * Called only when the reply parses, has code 200 and has a non-null data field.
         */
        fun onQuerySuccess(remarkAnswerDataBean: RemarkAnswerDataBean)
        /**
         * code is 0 and message is empty when the parsed reply is null. Otherwise they are the
         * server's or the transport's values.
         */
        fun onQueryFail(code: Int, message: String)
    }

    /** querySingleStudentAnswer with one observer; a missing answer (469/471) comes as a failure with its message. */
    fun querySingleStudentAnswer(reqBean: QuerySingleAnswerReqBean, observer: GetSingleStuAnswerObserver) {
        // Adapts the observer to the lambda overload. The not-found lambda always passes 469, so
        // observers cannot tell a 469 reply from a 471.
        querySingleStudentAnswer(reqBean, { observer.successCallBack(it) }, { code, msg -> observer.failedCallBack(code, msg) },
                { msg -> observer.failedCallBack(469, msg) })
    }

    /**
     * The answers the teacher marked on a task, a page at a time (the same list the teacher's
     * correcting screen shows).
     */
    fun queryRemarkStudentAnswers(reqBean: RemarkAnswerReqBean, observer: IQueryRemarkStudentAnswersObserver) {
        // The teacher id is formatted as a number and the other three ids as strings. For example,
        // 7, "c1", "d2", "t3" give
        // /api/v3/teachers/7/classrooms/c1/desktops/d2/completion/tasks/t3/answers/tag.
        val reqUrl = String.format(Locale.getDefault(), "/api/v3/teachers/%d/classrooms/%s/desktops/%s/completion/tasks/%s/answers/tag",
                reqBean.teacherId, reqBean.classroomId, reqBean.desktopId, reqBean.taskId)
        HLog.d(TAG, "查询标注学生列表 请求url: $reqUrl 请求参数: $reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, reqUrl, reqBean,
                object : BaseRequestCallBack<String>() {
                    override fun successCallBack(result: String?) {
                        // The body arrives as a raw String and is parsed here into the private
                        // RemarkAnswerRes shape.
                        val res = GsonUtil.fromJson(RemarkAnswerRes::class.java, result)
                        if (res != null && res.code == 200 && res.data != null) {
                            observer.onQuerySuccess(res.data!!)
                        } else {
                            // A null parse result falls back to code 0 and an empty message.
                            observer.onQueryFail(res?.code ?: 0, res?.msg ?: "")
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        // The shared error handling runs before the observer hears of the failure.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null)
                        observer.onQueryFail(code, msg)
                    }
                })
    }

    /**
     * Mirrors the JSON envelope of the tag-list reply: code, msg and data.
     */
    private class RemarkAnswerRes {
        var code: Int = 0
        var msg: String? = null
        var data: RemarkAnswerDataBean? = null
    }

    /**
     *
     * 获取单个学生的答案信息答案信息,[successInvoke]成功回调，[failureInvoke]失败回调，[canNotFoundStudentAnswerCallBack]未找到学生答案(要做特殊异常处理)
     * @param successInvoke Function1<ShortAnswerSheetBean, Unit>
     * @param failureInvoke Function2<Int, String, Unit>
     */
    fun querySingleStudentAnswer(reqBean: QuerySingleAnswerReqBean, successInvoke: (ShortAnswerSheetBean) -> Unit,
                                 failureInvoke: (Int, String) -> Unit, canNotFoundStudentAnswerCallBack: ((String) -> Unit)) {
        // Built like the tag-list URL, but under question/tasks, and it ends with reqBean.stuId as
        // a number, which selects whose answer is read.
        val reqUrl = String.format(Locale.getDefault(), "/api/v3/teachers/%d/classrooms/%s/desktops/%s/question/tasks/%s/answers/detail/students/%d", reqBean.teacherId, reqBean.classroomId, reqBean.desktopId, reqBean.taskId, reqBean.stuId)
        HLog.d(TAG, "查询获取单个学生的答案 请求url: $reqUrl 请求参数: $reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, reqUrl, reqBean,
                object : BaseRequestCallBack<SimpleTaskDetailBean>() {
                    override fun successCallBack(resBean: SimpleTaskDetailBean?) {
                        // There are three outcomes. Code 200 goes to success or failure depending
                        // on answerSheet, 469 or 471 go to the not-found callback, and anything
                        // else, including a null reply, goes to failureInvoke.
                        if (resBean != null && resBean.code == 200) {
                            val sheetBean = resBean.data.answerSheet
                            if (sheetBean!=null) {
                                successInvoke.invoke(sheetBean)
                            } else {
                                // A 200 reply without an answer sheet is still reported as a
                                // failure, with code 200.
                                failureInvoke.invoke(resBean.code, resBean.msg)
                            }
                        } else if (resBean?.code == 469 || resBean?.code == 471) {
                            // resBean cannot be null here because its code matched. The not-found
                            // callback runs before the toast and the log.
                            canNotFoundStudentAnswerCallBack.invoke(resBean!!.msg)
                            ToastUtils.showShort(resBean.msg)
                            HLog.d(TAG, "querySingleStudentAnswer: msg=${resBean.msg}")
                            // Only this branch hides the progress dialog. In the other outcomes
                            // that is left to the callbacks.
                            CommonDialogHelper.getInstance().hideProgress()
                        } else {
                            failureInvoke.invoke(resBean?.code ?: 0, resBean?.msg ?: "")
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null)
                        failureInvoke.invoke(code, msg)
                    }

                })
    }


    /**
     *
     * 获取老师的材料信息,[successInvoke]成功回调，[failureInvoke]失败回调
     * @param stuId Int
     * @param successInvoke Function2<MaterialInfoEntity, Int, Unit>
     * @param failureInvoke Function2<Int, String, Unit>
     */
    fun getMaterialInfo(taskId: String?, userRole: Int, stuId: Int, successInvoke: (MaterialInfoEntity, Int) -> Unit,
                                 failureInvoke: (Int, String) -> Unit) {
        // userRole 1 or 2 takes the desktop id from ClassRoomConfig by the current pager position,
        // and any other role uses the student config's current desktop id. The student id from
        // StudentClassRoomConfig is sent alongside the stuId argument.
        val reqBean = TaskInfoResultBean(taskId,
                if (userRole != 1 && userRole != 2) {
                    StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId
                } else {
                    ClassRoomConfig.getInstance().desktopIdByViewPagerPosition
                }, stuId, StudentClassRoomConfig.getInstance().studentId, intArrayOf(1))
        HLog.d(TAG, "获取老师的材料信息 请求url: /api/v1/question/getResult 请求参数: $reqBean")
        // Unlike the other two queries, this one uses a fixed path, and every id travels in the
        // request bean.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/question/getResult", reqBean,
                object : BaseRequestCallBack<SimpleTaskDetailBean>() {
                    override fun successCallBack(resBean: SimpleTaskDetailBean?) {
                        if (resBean != null && resBean.code == 200) {
                            val data = resBean.data
                            // The material and its type both come from the same data object and
                            // are passed on as given.
                            successInvoke.invoke(data.material, data.materialType)
                        } else {
                            failureInvoke.invoke(resBean?.code ?: 0, resBean?.msg ?: "")
                        }
                    }

                    // Same failure path as the other queries: shared handling first, then the
                    // caller's lambda.
                    override fun failedCallBack(code: Int, msg: String) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null)
                        failureInvoke.invoke(code, msg)
                    }

                })
    }

}
