/*
 * Turns the student answer workflow into callback-based operations: fetching task details, pulling
 * one student's answer into the local answer-sheet store, submitting answers, checking a
 * permission and saving a temporary answer. Submission may take two steps: for types 0 and 2,
 * local answer files go through BatchUploadFileManager first, and MyAnswersUploadObserver gets
 * this model so it can later call postQuestionAnswer. Otherwise postQuestionAnswer is called
 * directly. The model keeps no state besides TAG, so its methods can be called in any order.
 */
package com.xh.simple.stu.model.impl

import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.bean.UploadFileBean
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.comm.manager.BatchUploadFileManager
import com.xh.comm.manager.CommonReqManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.simple.comm.manager.StudentSimpleReqManager
import com.xh.simple.stu.model.ISimpleStudentAnswerModel
import com.xh.simple.stu.request.SimplePermissionManager
import com.xh.simple.stu.request.SimplePermissionReqBean
import com.xh.stu.bean.request.SaveTempAnswerReqBean
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean
import com.xh.stu.bean.request.SubmitAnswersReqBean
import com.xh.stu.bean.result.CommonResBean

import frame.utils.FileUtil

import java.util.Locale

/**
 * 用于接口请求的业务处理类
 *
 */
class SimpleStudentAnswerModel : ISimpleStudentAnswerModel {

    /**
     * Log tag passed to every HLog call in this class.
     */
    val TAG = "SimpleStudentAnswerModel"

    /**
     * 拉取任务详情
     *
     * @param studentGetTaskDetailReqBean
     * @param successInvoke
     * @param failureInvoke
     */
    override fun queryTaskDetail(
        studentGetTaskDetailReqBean: StudentGetTaskDetailReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // Of the two values the manager returns, only lookAnswerListPermission is used, and only
        // in the log. The caller's successInvoke gets no data, and failures are passed on
        // unchanged.
        StudentSimpleReqManager.queryTaskDetail(
            studentGetTaskDetailReqBean,
            successInvoke = { lookAnswerListPermission, _ ->
                HLog.d(
                    TAG,
                    "onDestroy: 拉取任务详情结束 lookAnswerListPermission=$lookAnswerListPermission"
                )

                successInvoke()
            },
            failureInvoke = { code, msg ->
                failureInvoke(code, msg)
            }
        )
    }

    /**
     * 查询单个人作业数据
     *
     * @param isQueryAndUpdate 更新完成后是否回调successInvoke，否则隐藏loading框
     * @param singleAnswerReqBean
     * @param successInvoke
     * @param failureInvoke
     */
    override fun querySingleStudentAnswer(
        isQueryAndUpdate: Boolean,
        singleAnswerReqBean: QuerySingleAnswerReqBean,
        successInvoke: (stuId: Int) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        //作业id
        val taskId = singleAnswerReqBean.taskId

        // The first lambda receives the fetched answer as it. The third callback is left empty, so
        // nothing happens on that path.
        CommonReqManager.querySingleStudentAnswer(
            singleAnswerReqBean,
            {
                // call() does the database writes and returns the student id, and the task then
                // hands that id to onResult.
                object : AbstractRxAsyncTask<Int>() {
                    override fun call(): Int {
                        val stuId = it.stuId

                        // The whole fetched answer is stored under the (taskId, stuId) pair before
                        // its myAnswer is written for the task.
                        StudentAnswerSheetDaoHelper.getInstance()
                            .updateAnswerSheetBean(taskId, stuId, it)
                        StudentAnswerSheetDaoHelper.getInstance()
                            .updateSingleStudentAnswer(taskId, it.myAnswer)

                        return stuId
                    }

                    override fun onResult(stuId: Int) {
                        // When isQueryAndUpdate is false, the caller is never told of success.
                        // Only the progress dialog is hidden, so the caller must rely on the local
                        // store having been updated.
                        if (isQueryAndUpdate) {
                            successInvoke(stuId)
                        } else {
                            //隐藏普通loading框
                            CommonDialogHelper.getInstance().hideProgress()
                        }
                    }
                }.execute()
            },
            { code, msg -> failureInvoke(code, msg) },
            {
            }
        )
    }

    /**
     * 提交自己的作业数据
     *
     * @param isModify 是否修改提交作业
     * @param simpleType 简单题的题型
     * @param submitAnswersReqBean
     * @param successInvoke
     * @param failureInvoke
     */
    override fun submitMyAnswers(
        isModify: Boolean,
        simpleType: Int,
        submitAnswersReqBean: SubmitAnswersReqBean,
        successInvoke: (simpleType: Int, isModify: Boolean, res: CommonResBean<Any>?) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // isModify goes unchanged through both paths and later chooses between PUT and POST.
        HLog.d(TAG, "submitStudentAnswers: 上交作业 isModify=$isModify")

        //题型0和2需先上传答案中的本地文件
        if (simpleType == 0
            || simpleType == 2
        ) {
            // A null or empty answer list skips the upload and goes straight to posting.
            val answers = submitAnswersReqBean.param.answers
            if ((answers?.size ?: 0) > 0) {
                val uploadFileList = ArrayList<UploadFileBean>()

                // Only answers whose answer text is a path to an existing file are queued, keyed
                // by their index. For example, with answers at index 0 (a URL) and index 1 (a
                // local file), only index 1 is uploaded.
                answers.forEach {
                    val filePath = it.answer

                    if (FileUtil.isFileExist(filePath)) {
                        uploadFileList.add(UploadFileBean(it.index, filePath))
                    }
                }

                // If no answer names an existing local file, the code goes on to post the answers
                // as they are.
                if (uploadFileList.size > 0) {
                    // The observer gets the original answers and every submit argument, so it can
                    // finish the submission after the upload.
                    BatchUploadFileManager.getInstance().batchUpload(
                        uploadFileList,
                        true,
                        MyAnswersUploadObserver(
                            answers,
                            this,
                            simpleType,
                            isModify,
                            submitAnswersReqBean,
                            successInvoke,
                            failureInvoke
                        )
                    )
                    // Returning here means the answers are posted only once, through the observer,
                    // and not also by the direct post below.
                    return
                }
            }
        }
        // Answers already online (a handwritten board's uploaded picture) are posted as they are.
        postQuestionAnswer(
            simpleType,
            isModify,
            submitAnswersReqBean,
            successInvoke,
            failureInvoke
        )
    }

    /**
     * 提交作业
     *
     * @param simpleType 简单题的题型
     * @param isModify 是否修改提交作业
     * @param submitAnswersReqBean
     * @param successInvoke
     * @param failureInvoke
     */
    internal fun postQuestionAnswer(
        simpleType: Int,
        isModify: Boolean,
        submitAnswersReqBean: SubmitAnswersReqBean,
        successInvoke: (simpleType: Int, isModify: Boolean, res: CommonResBean<Any>?) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // Only studentId goes through %d and must be an integer; the other ids are inserted with
        // %s. With teacherId 7, classroomId 3, desktopId 12, taskId 55 and studentId 9 the path is
        // "/api/v3/teachers/7/classrooms/3/desktops/12/question/tasks/55/answers/9".
        // Locale.ROOT keeps the %d digits in plain ASCII form.
        val url = String.format(
            Locale.ROOT,
            "/api/v3/teachers/%s/classrooms/%s/desktops/%s/question/tasks/%s/answers/%d",
            submitAnswersReqBean.teacherId,
            submitAnswersReqBean.classroomId,
            submitAnswersReqBean.desktopId,
            submitAnswersReqBean.taskId,
            submitAnswersReqBean.studentId
        )

        // The log shows the full request body and the chosen mode, which helps trace
        // duplicate-submission answers.
        HLog.d(TAG, "上交答案 请求url: $url 入参： $submitAnswersReqBean isModify=$isModify")

        // isModify true sends PUT to change an existing submission. False sends POST for a first
        // submission to the same URL.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            if (isModify) {
                HttpRequest.RequestMethod.PUT
            } else {
                HttpRequest.RequestMethod.POST
            },
            url,
            submitAnswersReqBean.param,
            object : BaseRequestCallBack<CommonResBean<Any>>() {

                // A reply that reaches here may still be a business failure, so its code is
                // checked below.
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    HLog.d(TAG, "successCallBack: resBean=$resBean")

                    /**
                     * 200 成功 successInvoke
                     * 432、458 提示请勿重新提交，按成功处理
                     * 其他 failureInvoke
                     * */

                    val code =
                        resBean?.code ?: -1111111

                    // A null body gives the sentinel -1111111, which is not one of the listed
                    // codes, so it ends in the else branch.
                    when (code) {
                        200 -> {
                            //作业提交成功
                            successInvoke(simpleType, isModify, resBean)
                        }
                        // The server reports a repeat submission. The user sees a toast, and the
                        // caller still gets successInvoke with the same resBean, so the flow moves
                        // on as if it had succeeded.
                        432, 458 -> {
                            ToastUtils.showShort("请勿重新提交")
                            HLog.d(TAG, "submitAgainCallBack: 请勿重新提交 isModify=$isModify")

                            successInvoke(simpleType, isModify, resBean)
                        }
                        else/*非200：作业上传错误*/ -> {
                            // This shadows the outer code and reads it again from resBean. A null
                            // body is therefore reported as failureInvoke(-1, "") and not with the
                            // sentinel.
                            val code = resBean?.code
                            val msg = resBean?.msg

                            //作业上传请求错误逻辑
                            failureInvoke(code ?: -1, msg ?: "")
                        }
                    }
                }

                // Transport-level failures are passed on with the code and message they arrive
                // with.
                override fun failedCallBack(code: Int, msg: String) {
                    failureInvoke(code, msg)
                }
            })
    }

    /**
     *查询当前学生是否有某个权限
     *
     * @param permissionReqBean
     * @param successInvoke
     */
    override fun querySimplePermission(
        permissionReqBean: SimplePermissionReqBean,
        successInvoke: (permissionType: Int, isOpen: Boolean) -> Unit
    ) {
        // On failure the error is only logged, so the caller gets no callback at all and should
        // not wait for one.
        SimplePermissionManager.querySimplePermission(
            permissionReqBean,
            {
                // A null result also skips successInvoke, so the caller hears nothing in that case
                // either.
                it?.apply {
                    val type = permissionReqBean.types

                    // isOpen is true only when an authority of the requested type exists and its
                    // code is 1. For types "3" with authorities [{type 3, code 1}] the result is
                    // (3, true). Code 0, a missing entry or a null list gives false.
                    val isOpen = this.authorities?.find { it.type == type.toInt() }?.code == 1

                    successInvoke(type.toInt(), isOpen)
                }
            },
            queryFailure = { code, msg ->
                HLog.d(
                    TAG,
                    "获取权限失败：code=$code msg=$msg permissionReqBean=$permissionReqBean"
                )
            }
        )
    }

    /**
     * 保存临时作业
     *
     * @param onlineTempAnswer
     * @param successInvoke
     * @param submitAgainCallBack
     * @param failureInvoke
     */
    override fun submitMyTempAnswer(
        onlineTempAnswer: SaveTempAnswerReqBean,
        successInvoke: (res: CommonResBean<Any>?) -> Unit,
        submitAgainCallBack: (res: CommonResBean<Any>?) -> Unit,
        failureInvoke: (code: Int, msg: String, msgCode: String) -> Unit
    ) {
        // The endpoint is fixed, so the log can write it out directly.
        HLog.d(
            TAG,
            "保存临时作业 请求url: /api/v1/question/uploadTempAnswer 请求参数: $onlineTempAnswer"
        )

        // TempAnswerCallBack sorts replies into success, repeat-submission and failure. The
        // failure lambda turns a null code into -1 and passes httpMsg as msgCode.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST,
            "/api/v1/question/uploadTempAnswer",
            onlineTempAnswer,
            TempAnswerCallBack(successInvoke, submitAgainCallBack) { code, msg, httpMsg -> failureInvoke(code ?: -1, msg, httpMsg) }
        )
    }
}
