/*
 * Wraps two HTTP calls for a student's stem handwriting: a POST that saves a list of handwriting
 * urls for a task and a GET that fetches them. Each call builds its path from a format constant,
 * the task id and ids read from StudentClassRoomConfig. It sends the request through
 * HttpBusinessBaseReq and maps the reply with onCallBack. Transport failures and non-200 codes
 * reach the caller only as a generic toast text, while the real code and message go to the log.
 */
package com.xh.comm.manager

import android.text.TextUtils

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.stu.bean.result.CommonResBean

/**
 * desc: 笔迹管理
 * 主要有两个接口，
 * 保存题干
 * 获取题干
 */
object MaterialCacheReqManager {

    private const val TAG = "MaterialCacheReqManager"

    /**
     * 保存笔迹
     */
    private const val POST_SAVE_STU_MATERIAL_REMARK =
        "/api/v1/taskStudentRelation/stemHandWriting/taskId/%s/userId/%s"

    /**
     * 获取笔迹
     */
    private const val GET_STU_MATERIAL_REMARK =
        "/api/v1/taskStudentRelation/stemHandWriting/classroomId/%s/taskId/%s/userId/%s"


    /**
     * 保存作业题干涂鸦
     */
    fun saveStuMaterialRemark(
        taskId: String?, stemHandWritingList: List<HandWritingUrlBean>,
        successInvoke: () -> Unit, failureInvoke: (msg: String) -> Unit
    ) {
        // An empty or null taskId returns at once and neither callback runs, so a caller waiting
        // on a result gets no answer.
        if (TextUtils.isEmpty(taskId)) {
            return
        }
        val content = "保存学生题干笔迹"
        val url = String.format(
            POST_SAVE_STU_MATERIAL_REMARK,
            taskId,
            StudentClassRoomConfig.getInstance().studentId
        )
        HLog.d(
            TAG,
            "saveStuMaterialRemark: 请求 $content url=$url reqBean="
        )

        // The list is sent as the request body. On success, the data in the reply is ignored and
        // successInvoke gets no argument.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url, stemHandWritingList,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    callbackLogPrint(TAG, content, resBean)
                    // Both failure paths call failureInvoke before logging and pass only the toast
                    // text built from content.
                    onCallBack(resBean, successInvoke = {
                        successInvoke()
                    }, failureInvoke = { code, msg ->
                        failureInvoke(toastErrorMsg(content))
                        errorLogPrint(TAG, content, code, msg)
                    })
                }

                override fun failedCallBack(code: Int, msg: String) {
                    failureInvoke(toastErrorMsg(content))
                    errorLogPrint(TAG, content, code, msg)
                }
            })
    }

    /**
     * 获取作业题干涂鸦
     */
    fun getStuMaterialRemark(
        taskId: String?,
        successInvoke: (List<HandWritingUrlBean>) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // Same rule as saving: no request, no progress dialog and no callback.
        if (TextUtils.isEmpty(taskId)) {
            return
        }
        val content = "获取学生题干笔迹"
        val url = String.format(
            GET_STU_MATERIAL_REMARK,
            StudentClassRoomConfig.getInstance().classRoomId,
            taskId,
            StudentClassRoomConfig.getInstance().studentId
        )
        HLog.d(
            TAG,
            "getStuMaterialRemark: 请求 $content url=$url reqBean="
        )
        // This dialog is hidden first thing in both successCallBack and failedCallBack, so each
        // reply path must keep its hideProgress call.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url, null,
            object : BaseRequestCallBack<CommonResBean<List<HandWritingUrlBean>>>() {
                override fun successCallBack(resBean: CommonResBean<List<HandWritingUrlBean>>?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    callbackLogPrint(TAG, content, resBean)
                    onCallBack(resBean, successInvoke = {
                        successInvoke(it)
                    }, failureInvoke = { code, msg ->
                        failureInvoke(toastErrorMsg(content))
                        errorLogPrint(TAG, content, code, msg)
                    })
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    failureInvoke(toastErrorMsg(content))
                    errorLogPrint(TAG, content, code, msg)
                }
            })
    }


    /**
     * One object per handwriting url. The POST sends a list of these and the GET expects a list
     * back.
     */
    data class HandWritingUrlBean(var handWritingUrl: String)
}
