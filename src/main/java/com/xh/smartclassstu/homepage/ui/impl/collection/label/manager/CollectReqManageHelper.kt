/*
 * Sends the student's collection requests: fetching the collected classroom and material lists,
 * and pinning or unpinning a collected classroom or material. Every method follows the same path.
 * It shows a progress dialog, fills the URL template with the current student id, logs the URL and
 * request bean, then issues the request through HttpBusinessBaseReq with an anonymous callback.
 * Both callbacks hide the progress dialog first, so it is dismissed whatever the outcome. The
 * caller's successInvoke runs only when the request succeeds and the body's code is 200. It
 * receives no arguments, so no response data is handed back to the caller.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.label.manager

import android.util.Log
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.stu.bean.result.CommonResBean

object CollectReqManageHelper {

    private const val TAG = "CollectReqManageHelper"

    /**
     * 获取收藏课堂列表
     * @param reqBean 请求数据
     */
    fun GetCollectClassList(reqBean: CollectHttpReqResources.GetCollectClassListReqBean, successInvoke: () -> Unit) {
        // The progress dialog opened here is closed in both the success and the failure callback
        // below.
        CommonDialogHelper.getInstance().showProgress(false)
        // String.format substitutes the current student id into the template's placeholder; the
        // remaining request data comes from reqBean.
        val stu_get_collect_class_list = String.format(
            CollectHttpReqResources.STU_GET_COLLECT_CLASS_LIST, StudentClassRoomConfig.getInstance().studentId
        )
        HLog.d(
            TAG, "获取课堂收藏列表 请求url: $stu_get_collect_class_list 入参： $reqBean"
        )

        // The response is typed as CommonResBean<Any>, so the returned list payload is not parsed
        // or passed on here; only its code and msg are read.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, stu_get_collect_class_list
            , reqBean
            , object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // A successful call can still carry a business failure: any code other than
                    // 200 shows the server's msg as a toast and skips successInvoke.
                    if (resBean.code==200) {
                        successInvoke.invoke()
                    } else{
                        ToastUtils.showShort(resBean.msg)
                    }

                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // Transport failures go to the shared error handler first, then a toast
                    // reports the raw code and message.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    ToastUtils.showShort("获取课堂收藏列表失败 code=$code,msg=$msg")
                }
            })
    }

    /**
     * 收藏课堂置顶
     * @param isSetTop 是否置顶 true为置顶 false为取消置顶
     * @param reqBean 请求数据
     */
    fun setTopForCollectClass(
        isSetTop: Boolean, reqBean: CollectHttpReqResources.SetTopForClassReqBean, successInvoke: () -> Unit
    ) {
        CommonDialogHelper.getInstance().showProgress(false)
        // isSetTop picks the template: true uses the pin endpoint, false the cancel-pin endpoint;
        // both are filled with the same student id.
        val stu_post_set_top_for_class = String.format(
            if (isSetTop) CollectHttpReqResources.STU_POST_SET_TOP_FOR_CLASS else CollectHttpReqResources.STU_POST_SET_CANCEL_TOP_FOR_CLASS,
            StudentClassRoomConfig.getInstance().studentId
        )
        HLog.d(
            TAG, "给收藏课堂置顶 请求url: $stu_post_set_top_for_class 入参： $reqBean"
        )

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, stu_post_set_top_for_class
            , reqBean
            , object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    // Unlike the list fetches, the pin calls also log the raw response before
                    // checking its code.
                    Log.d(TAG, "给收藏课堂置顶 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code==200) {
                        successInvoke.invoke()
                    } else{
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    ToastUtils.showShort("给收藏课堂置顶失败 code=$code,msg=$msg")
                }
            })
    }

    /**
     * 获取收藏材料列表
     * @param reqBean 请求数据
     */
    fun getCollectTaskList(reqBean: CollectHttpReqResources.GetCollectTaskListReqBean, successInvoke: () -> Unit) {
        CommonDialogHelper.getInstance().showProgress(false)
        // Same flow as the classroom list, but against the material-list template.
        val stu_get_collect_task_list = String.format(
            CollectHttpReqResources.STU_GET_COLLECT_TASK_LIST, StudentClassRoomConfig.getInstance().studentId
        )
        HLog.d(
            TAG, "获取材料收藏列表 请求url: $stu_get_collect_task_list 入参： $reqBean"
        )

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, stu_get_collect_task_list
            , reqBean
            , object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code==200) {
                        successInvoke.invoke()
                    } else{
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    ToastUtils.showShort("获取材料收藏列表失败 code=$code,msg=$msg")
                }
            })
    }

    /**
     * 收藏材料置顶
     * @param isSetTop 是否置顶 true为置顶 false为取消置顶
     * @param reqBean 请求数据
     */
    fun setTopForCollectTask(
        isSetTop: Boolean, reqBean: CollectHttpReqResources.SetTopForTaskReqBean, successInvoke: () -> Unit
    ) {
        CommonDialogHelper.getInstance().showProgress(false)
        // Mirrors setTopForCollectClass for materials: true selects STU_POST_SET_TOP_FOR_TASK,
        // false selects STU_POST_CANCEL_SET_TOP_FOR_TASK.
        val stu_post_set_top_for_task = String.format(
            if (isSetTop) CollectHttpReqResources.STU_POST_SET_TOP_FOR_TASK else CollectHttpReqResources.STU_POST_CANCEL_SET_TOP_FOR_TASK,
            StudentClassRoomConfig.getInstance().studentId
        )
        HLog.d(
            TAG, "给收藏材料置顶 请求url: $stu_post_set_top_for_task 入参： $reqBean"
        )

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, stu_post_set_top_for_task
            , reqBean
            , object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    Log.d(TAG, "给收藏材料置顶 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code==200) {
                        successInvoke.invoke()
                    } else{
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    ToastUtils.showShort("给收藏材料置顶失败 code=$code,msg=$msg")
                }
            })
    }
}
