/*
 * Sends the cloud-bean HTTP requests for teachers and students. Each method builds a path from one
 * of two classroom config singletons: ClassRoomConfig on the teacher side and
 * StudentClassRoomConfig on the student side. It then sends the request through
 * HttpBusinessBaseReq.baseHttpBusinessRequest and hands the response to success and failure
 * lambdas or to a CloudBeanCallBack. The one piece of shared state is mExtendBean.
 * getSingleHomework fills it from the fetched answer's extend, and the ordinary path of
 * stuSubmitAnswers stamps the student's width and height on it and sends it with the submission,
 * so fetching before submitting carries the server's extend data back. Only the invite and lock
 * calls show a progress dialog, and they hide it in every callback branch.
 */
package com.xh.pdf.cloudbean.manager

import android.text.TextUtils
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.division_class.StuRelationManager
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.networkclient.HttpRequest
import com.xh.pdf.cloudbean.bean.AnswersBean
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean
import com.xh.pdf.doc.homework.bean.req.StuSubmitHomeworkReqBean
import com.xh.pdf.cloudbean.bean.req.StuSubmitReqBean
import com.xh.pdf.cloudbean.bean.res.CloudBeanSingleHomeworkResBean
import com.xh.pdf.doc.homework.bean.res.DocStuSubmitResBean
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager.CloudBeanCallBack
import com.xh.pdf.http.bean.shared.ExtendBean
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.player.util.StringUtils
import com.xh.stu.answer.StuSubmitRequest
import com.xh.stu.bean.result.CommonResBean
import java.util.Locale

/**
 * 云豆网络请求管理类
 */
object CloudBeanReqManager2 {
    /**
     * Tag for this object's debug logs; the answer-card and score-switch code logs under "cb"
     * instead.
     */
    private const val TAG = "CloudBeanReqManager2"

    /**云豆答案额外数据*/
    @JvmField
    internal var mExtendBean : ExtendBean? = ExtendBean()

    /**
     * The paths are picked by isInvite in inviteOrCancelStudentCorrect; both are posted with the
     * same InviteCorrectReqBean body.
     */
    private const val INVITE_STU_CORRECT = "/api/v1/cloudBean/correct/add"    // 新增帮批人
    private const val CANCEL_INVITE_STU_CORRECT = "/api/v1/cloudBean/correct/remove"   // 移除帮批人

    /**
     * inviteOrCancelStudentCorrect：老师新增或移除学生纸笔答案的帮批人；
     */
    fun inviteOrCancelStudentCorrect(
        isInvite : Boolean,
        reqBean: InviteCorrectReqBean,
        successInvoke : () -> Unit,
        failureInvoke : (String) -> Unit
    ) {
        val url = if (isInvite) {
            INVITE_STU_CORRECT
        } else {
            CANCEL_INVITE_STU_CORRECT
        }
        HLog.d(TAG, "新增帮批人 / 移除帮批人 请求url=$url")
        // The dialog shown here is hidden at the top of both callbacks, before either lambda runs.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST, url, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any>?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // Only code 200 is success. A null body or any other code goes to
                    // failureInvoke with msg.toString(), which yields the text "null" when msg is
                    // null.
                    if (baseResultBean != null && baseResultBean.code == 200) {
                        successInvoke()
                    } else {
                        logPrint(if (isInvite) "新增帮批人" else "移除帮批人", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint(if (isInvite) "新增帮批人" else "移除帮批人", code, msg)
                    // On a transport failure, a null msg becomes an empty string rather than
                    // "null".
                    failureInvoke(msg ?: "")
                }
            })
    }

    /** 锁定批改并获取学生答案 */
    private const val LOCK_CORRECT_STU_ANSWER = "/api/v1/cloudBean/userId/%s/lock_correct"
    /**
     * Posts reqBean to the lock path filled with the current student's id, formatted with the
     * default locale. For example, student 123 gives "/api/v1/cloudBean/userId/123/lock_correct".
     */
    fun getAndLockCorrectStuAnswer(
        reqBean: LockCorrectReqBean,
        successInvoke: (CloudBeanAnswerBean?) -> Unit,
        failureInvoke: (code: Int?, msg: String?) -> Unit
    ) {
        val url = String.format(
            Locale.getDefault(),
            LOCK_CORRECT_STU_ANSWER,
            StudentClassRoomConfig.getInstance().studentId
        )

        HLog.d(TAG, "锁定批改 请求url=$url reqBean=$reqBean")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST, url, reqBean,
            object : BaseRequestCallBack<CommonResBean<CloudBeanAnswerBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<CloudBeanAnswerBean>?) {
                    HLog.d(TAG, "锁定批改 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    val code = baseResultBean?.code
                    // A null body gives a null code, so reaching this branch means baseResultBean
                    // is non-null. Its data can still be null, and successInvoke takes it as
                    // nullable.
                    if (code == 200 || code == 400) {
                        // code为200或400都按成功处理
                        successInvoke(baseResultBean!!.data)
                    } else {
                        logPrint("锁定批改", baseResultBean?.code, baseResultBean?.msg)
                        // The code passed on is null when the body itself was null.
                        failureInvoke(code, baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("锁定批改", code, msg)
                    failureInvoke(code, msg ?: "")
                }
            })
    }

    /**
     * Shared debug logger for the failure branches; it prints "<content> 失败 code=…, msg=…".
     */
    internal fun logPrint(
        content : String,
        code : Int?,
        msg : String?
    ) {
        HLog.d(TAG, "$content 失败 code=$code, msg=$msg")
    }

    /**
     * 获取对应一道题目的答案
     * taskId
     * stuId 如果是老师的话需要传学生id，如果是学生的话为空时使用当前学生id
     */
    fun getSingleHomework(
        taskId: String?,
        stuId: String?,
        isTeacher: Boolean,
        callBack: CloudBeanCallBack<CloudBeanSingleHomeworkResBean?>
    ) {
        // Teachers use their own userId, their classroom, and the desktop at the current
        // view-pager position, and stuId is used as given; with %s, a null stuId formats as
        // "null". Students use their teacher's id and their current desktop.
        val url =
            if (isTeacher) {
                val instance = ClassRoomConfig.getInstance()
                String.format(
                    "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/answers/students/%s",
                    instance.userId,
                    instance.classRoomId,
                    instance.desktopIdByViewPagerPosition,
                    taskId,
                    stuId
                )
            } else {
                val instance = StudentClassRoomConfig.getInstance()
                var stuIdReal = stuId
                // For a student, a null or empty stuId falls back to the signed-in student's id.
                if (TextUtils.isEmpty(stuId)) {
                    stuIdReal = instance.studentId.toString()
                }
                String.format(
                    "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/answers/students/%s",
                    instance.teacherId, instance.classRoomId,
                    instance.currentClassRoomDeskTopId, taskId, stuIdReal
                )
            }

        // GET with no body; the whole response bean is logged as JSON.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
            object : BaseRequestCallBack<CloudBeanSingleHomeworkResBean?>() {
                override fun successCallBack(bean: CloudBeanSingleHomeworkResBean?) {
                    HLog.d(TAG, "url:$url result:" + GsonUtil.toJsonStr(bean))
                    // A body and its data must both be present; otherwise the caller gets code 0
                    // and a message suggesting the task was deleted.
                    if (bean != null && bean.data != null) {
                        // When the answer exists but its extend is null, a fresh ExtendBean
                        // replaces the previous value. A later submission then does not send
                        // extend data left from an earlier fetch.
                        if (bean.data.cloudBeanAnswer != null) {
                            mExtendBean = bean.data.cloudBeanAnswer.extend
                            if (mExtendBean == null) {
                                mExtendBean = ExtendBean()
                            }
                        }
                        callBack.onSuccessInner(bean)
                    } else {
                        callBack.onFails(0, "返回为空，请检查任务是否被老师删除")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    callBack.onFails(code, msg)
                    HLog.d(TAG, "url:$url code:$code msg:$msg")
                }
            })
    }

    /**
     * 学生提交作业
     *
     * @param answerCardId 答题卡Id，非订正且答题卡Id有效时走答题卡提交流程
     */
    fun stuSubmitAnswers(
        taskId: String,
        answerCardId: String,
        isRevise: Boolean,
        stuWidth: Int,
        stuHeight: Int,
        answersBean: AnswersBean,
        callBack: CloudBeanCallBack<DocStuSubmitResBean>
    ) {
        val instance = StudentClassRoomConfig.getInstance()
        // 批量订正不需要答题卡。普通提交作业 & 无作业批量订正
        if (isRevise || StringUtils.isEmpty(answerCardId) || answerCardId == "0") {
            val url = String.format(
                "/api/v4/cloudBean/teachers/%s/students/%s/classrooms/%s/desktops/%s/tasks/%s/answer",
                instance.teacherId, instance.studentId, instance.classRoomId,
                instance.currentClassRoomDeskTopId, taskId
            )

            // An empty nickname is only logged; the request is still sent with it.
            if (StringUtils.isEmpty(instance.nickName)) {
                HLog.e(
                    TAG,
                    "学生nickName为空，学生id：${instance.studentId} " + "taskId:$taskId"
                )
            }

            // The anonymous ArrayList subclass with an init block builds a one-element list
            // holding answersBean.
            val reqBean = StuSubmitHomeworkReqBean(
                object : ArrayList<AnswersBean>() {
                    init {
                        add(answersBean)
                    }
                }, answersBean.costTime, instance.nickName,
                StuRelationManager.getStuRelation().className
            )

            // The shared bean is made non-null and then changed in place. The width and height
            // written here stay in mExtendBean after this call, and the same object is attached to
            // the request.
            if (mExtendBean == null) mExtendBean = ExtendBean()
            mExtendBean?.stuWidth = stuWidth
            mExtendBean?.stuHeight = stuHeight
            reqBean.setExtend(mExtendBean)

            // PUT for a revision and POST for a first submission, both to the same path.
            HttpBusinessBaseReq.baseHttpBusinessRequest("",
                if (isRevise) HttpRequest.RequestMethod.PUT else HttpRequest.RequestMethod.POST,
                url, reqBean,
                object : BaseRequestCallBack<DocStuSubmitResBean>() {
                    override fun successCallBack(bean: DocStuSubmitResBean?) {
                        // Logs both the full request and the response as JSON.
                        HLog.d(TAG, "url:$url req:" + GsonUtil.toJsonStr(reqBean) + " result:" + GsonUtil.toJsonStr(bean))
                        // A null response body is reported through onFails with code 0.
                        if (bean != null) {
                            callBack.onSuccessInner(bean)
                        } else {
                            callBack.onFails(0, "返回为空")
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String?) {
                        callBack.onFails(code, msg ?: "")
                        HLog.d(TAG, "url:$url code:$code msg:$msg")
                    }
                })
        } else {
            // 答题卡提交流程
            stuSubmitAnswersWithAnswerCard(taskId, answerCardId, answersBean, callBack)
        }
    }


    /**
     * 答题卡答案提交，在普通提交的基础上增加答题卡提交信息
     */
    private fun stuSubmitAnswersWithAnswerCard(
        taskId: String,
        answerCardId: String,
        answersBean: AnswersBean,
        callBack: CloudBeanCallBack<DocStuSubmitResBean>
    ) {
        // Only reached for a first submission with a real card id, so the method is always POST.
        // No extend bean or size is attached on this path.
        val instance = StudentClassRoomConfig.getInstance()

        // The helper keyed by answerCardId builds the answer-card part of the submission, and that
        // part is logged before the request is sent.
        val stuAnswerRequest: StuSubmitRequest = PdfBridgeManager.getInstance().answerSheetInterface.getStuAnswerHelper(answerCardId).createSubmitRequest()
        HLog.e("cb", "芸豆作业答题卡提交数据：" + GsonUtil.toJsonStr(stuAnswerRequest))
        // The v5 path adds the card id after the task id.
        val url = String.format(
            "/api/v5/cloudBean/teachers/%s/students/%s/classrooms/%s/desktops/%s/tasks/%s/answerCard/%s/answer",
            instance.teacherId, instance.studentId, instance.classRoomId,
            instance.currentClassRoomDeskTopId, taskId, answerCardId
        )

        val reqBean = StuSubmitHomeworkReqBean(
            object : ArrayList<AnswersBean>() {
                init {
                    add(answersBean)
                }
            }, answersBean.costTime, instance.nickName,
            StuRelationManager.getStuRelation().className
        )

        // One body wraps both the ordinary homework bean and the answer-card request.
        val request = StuSubmitReqBean(reqBean, stuAnswerRequest)

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url,
            request,
            object : BaseRequestCallBack<DocStuSubmitResBean>() {
                override fun successCallBack(bean: DocStuSubmitResBean?) {
                    // Only the homework part of the request is logged, not the combined body.
                    HLog.d(TAG, "url:$url req:" + GsonUtil.toJsonStr(reqBean) + " result:" + GsonUtil.toJsonStr(bean))
                    if (bean != null) {
                        callBack.onSuccessInner(bean)
                    } else {
                        callBack.onFails(0, "返回为空")
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    callBack.onFails(code, msg ?: "")
                    HLog.d(TAG, "url:$url code:$code msg:$msg")
                }
            }
        )
    }

    /**
     * 老师查询学生对某一道题是否锁定
     */
    private const val LOCK_STUDENT_STATE = "/api/v1/cloudBean/answer/studentId/%s"
    /**
     * Asks whether a student's answer is locked, for the teacher's current view-pager desktop and
     * the given task. No progress dialog is shown.
     */
    fun getStudentLockState(
        taskId: String,
        studentId : Int,
        successInvoke: (GetLockStateResBean?) -> Unit,
        failureInvoke: (msg: String?) -> Unit
    ) {
        val url = String.format(LOCK_STUDENT_STATE, studentId)
        // The query is joined by plain concatenation with no encoding. For example, student 42,
        // desktop 7 and task "t1" give
        // "/api/v1/cloudBean/answer/studentId/42?desktopId=7&taskId=t1".
        val fullUrl = url + "?desktopId=" + ClassRoomConfig.getInstance().desktopIdByViewPagerPosition + "&taskId=" + taskId
        HLog.d(TAG, "查询学生的云豆答案的锁定信息 请求url=$fullUrl")

        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET, fullUrl, null,
            object : BaseRequestCallBack<CommonResBean<GetLockStateResBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<GetLockStateResBean>?) {
                    HLog.d(TAG, "查询学生的云豆答案的锁定信息 successCallBack: resBean=$baseResultBean")
                    // Only code 200 succeeds, and data may be null. Other codes or a null body
                    // pass msg.toString() on, which is "null" when msg is null.
                    if (baseResultBean != null && baseResultBean.code == 200) {
                        successInvoke(baseResultBean.data)
                    } else {
                        logPrint("查询学生的云豆答案的锁定信息", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("查询学生的云豆答案的锁定信息", code, msg)
                    failureInvoke(msg ?: "")
                }
            })
    }

    /** 老师设置是否打开打分功能 */
    fun teaSwitchScore(
        taskId: String,
        enabledScoring: Boolean,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int?, msg: String?) -> Unit
    ) {
        // The path uses the teacher's id, classroom and current view-pager desktop; the task's
        // scoring flag is sent in the body with PUT.
        val url = String.format(
            "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/attribute",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId,
            ClassRoomConfig.getInstance().desktopIdByViewPagerPosition,
            taskId
        )
        val req = ScoreSwitchReqBean(enabledScoring)
        HLog.e("cb", "请求 老师打开/关闭打分开关：url=$url req=$req")

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.PUT, url, req,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(baseResultBean: CommonResBean<Any>?) {
                    HLog.e("cb", "老师打开/关闭打分开关 url=$url resBean=$baseResultBean")
                    if (baseResultBean != null && baseResultBean.code == 200) {
                        successInvoke()
                    } else {
                        logPrint("老师打开/关闭打分开关", baseResultBean?.code, baseResultBean?.msg)
                        // Unlike the other methods, both failure branches here pass code and msg
                        // through unchanged, including nulls.
                        failureInvoke(baseResultBean?.code, baseResultBean?.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("老师打开/关闭打分开关", code, msg)
                    failureInvoke(code, msg)
                }
            })
    }

}
