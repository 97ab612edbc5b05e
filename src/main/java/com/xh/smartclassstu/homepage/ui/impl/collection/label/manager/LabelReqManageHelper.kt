/*
 * Wraps the label requests of the collection screens in one singleton. Each mutating method opens
 * a progress dialog, logs the URL and request bean, and sends one request through
 * HttpBusinessBaseReq with an anonymous BaseRequestCallBack. Both callback paths close the dialog
 * first, so the caller's lambda or a toast runs after it is gone. The caller hears back only
 * through successInvoke, which runs just when the body's code is 200. A body with another code
 * toasts its msg, and a failed request goes to HttpCallBackHandleHelper plus a toast; the list
 * query instead passes its reply, keyed by namespace, to QueryLabelListCallBack.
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
import com.xh.responsebean.LabelBean
import com.xh.stu.bean.result.CommonResBean

// 请求管理类
object LabelReqManageHelper {

    /**
     * One tag shared by the HLog request logs and the android Log reply logs, so both can be
     * filtered together.
     */
    private const val TAG = "LabelReqManageHelper"
    // 创建标签
    fun createLabel(reqBean: CollectHttpReqResources.CreateLabelReqBean,
                    successInvoke: () -> Unit) {
        // Paired with hideProgress at the top of both callbacks below, so the dialog is closed
        // whichever way the request ends.
        CommonDialogHelper.getInstance().showProgress(false)
        HLog.d(TAG, "创建标签 请求url: ${CollectHttpReqResources.STU_POST_CREATE_LABEL} 入参： $reqBean")
        // The URL is a fixed constant with no student id formatted in, unlike the tag methods
        // further down; the first argument is an empty string in every call of this object.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, CollectHttpReqResources.STU_POST_CREATE_LABEL, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    Log.d(TAG, "创建标签 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // The business code in the body decides success, not the transport result. The
                    // lambda takes no arguments, so any data in the reply is dropped, and a caller
                    // that needs the new label list has to fetch it, for example through
                    // queryLabelList.
                    if (resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        // On a non-200 body the server's msg is shown and successInvoke is
                        // skipped, so the caller gets no signal at all.
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // getHttpMsg() and null go in as the last two arguments, the same in every
                    // failure path here.
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, getHttpMsg(), null)
                    // The toast carries the raw values, e.g. code 500 with msg "timeout" shows
                    // 创建标签失败 code=500,msg=timeout.
                    ToastUtils.showShort("创建标签失败 code=$code,msg=$msg")
                }
            })
    }

    // 删除标签
    fun deleteLabel(reqBean: CollectHttpReqResources.DeleteLabelReqBean,
                    successInvoke: () -> Unit) {
        CommonDialogHelper.getInstance().showProgress(false)
        HLog.d(TAG, "删除标签 请求url: ${CollectHttpReqResources.STU_DELETE_DELETE_LABEL} 入参： $reqBean")
        // The bean is sent as the body of a DELETE request; unlike the other methods, this success
        // path writes no log line.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.DELETE, CollectHttpReqResources.STU_DELETE_DELETE_LABEL, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // Same rule as createLabel: only code 200 runs the caller's lambda.
                    if (resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, getHttpMsg(), null)
                    ToastUtils.showShort("删除标签失败 code=$code,msg=$msg")
                }
            })
    }

    // 编辑标签
    fun editLabel(reqBean: CollectHttpReqResources.EditLabelReqBean,
                    successInvoke: () -> Unit) {
        CommonDialogHelper.getInstance().showProgress(false)
        HLog.d(TAG, "编辑标签 请求url: ${CollectHttpReqResources.STU_PUT_EDIT_LABEL} 入参： $reqBean")
        // Edits go out as PUT with the whole EditLabelReqBean as body.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.PUT, CollectHttpReqResources.STU_PUT_EDIT_LABEL, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    Log.d(TAG,"编辑标签 successCallBack: resBean=${resBean}")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, getHttpMsg(), null)
                    ToastUtils.showShort("编辑标签失败 code=$code,msg=$msg")
                }
            })
    }

    // 查询标签列表
    fun queryLabelList(nameSpace: String) {
        // The bean takes the student id converted to Long, and that same Long is also formatted
        // into the URL below, so the id travels both in the path and in the request bean.
        val labelListReqBean = CollectHttpReqResources.LabelListReqBean(
            nameSpace = nameSpace,
            userId = StudentClassRoomConfig.getInstance().studentId.toLong()
        )
        // String.format puts userId at the template's placeholder; with id 1024 and one
        // placeholder, 1024 appears at that spot, and arguments beyond the placeholders are
        // ignored.
        val reqUrl = String.format(
            CollectHttpReqResources.STU_GET_QUERY_MY_LABEL_LIST, labelListReqBean.userId
        )
        HLog.d(TAG, "查询标签列表 请求url: $reqUrl 入参： $labelListReqBean")
        // No successInvoke exists for this call; the result reaches other code only through
        // QueryLabelListCallBack.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, reqUrl, labelListReqBean,
            object : BaseRequestCallBack<CommonResBean<List<LabelBean>>>() {
                // The reply is handed to QueryLabelListCallBack, which stores the namespace's
                // label list in LabelManageHelper and so tells the screens that listen there.
                override fun successCallBack(resBean: CommonResBean<List<LabelBean>>) {
                    Log.d(TAG, "查询标签列表 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // There is no 200 check here: the bean is passed on whatever its code, and a
                    // new QueryLabelListCallBack is built per reply with the namespace captured
                    // from this call.
                    QueryLabelListCallBack(nameSpace).successCallBack(resBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, getHttpMsg(), null)
                    // A failed query leaves whatever list was stored before untouched, since
                    // QueryLabelListCallBack is reached only on success.
                    ToastUtils.showShort("查询标签列表失败 code=$code,msg=$msg")
                }
            })
    }

    // 给收藏课堂打标签
    fun setTagForCollectClass(reqBean: CollectHttpReqResources.SetTagForClassReqBean,
                          successInvoke: () -> Unit) {
        CommonDialogHelper.getInstance().showProgress(false)
        // Here studentId goes into the template as is, without the toLong conversion used in
        // queryLabelList.
        val reqUrl = String.format(
            CollectHttpReqResources.STU_POST_SET_TAG_FOR_CLASS,
            StudentClassRoomConfig.getInstance().studentId)
        HLog.d(TAG, "给收藏课堂打标签 请求url: $reqUrl 入参： $reqBean")
        // Tagging a collected class is a POST whose body is the SetTagForClassReqBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, reqUrl, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    Log.d(TAG, "给收藏课堂打标签 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // The caller's lambda runs only for code 200, after the dialog is hidden.
                    if (resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, getHttpMsg(), null)
                    ToastUtils.showShort("给收藏课堂打标签失败 code=$code,msg=$msg")
                }
            })
    }

    // 给收藏课堂取消标签
    fun cancelTagForCollectClass(reqBean: CollectHttpReqResources.CancelTagForClassReqBean,
                              successInvoke: () -> Unit) {
        CommonDialogHelper.getInstance().showProgress(false)
        // Removing a tag also uses POST, not DELETE; only the URL template tells it apart from
        // tagging.
        val reqUrl = String.format(
            CollectHttpReqResources.STU_POST_CANCEL_TAG_FOR_CLASS,
            StudentClassRoomConfig.getInstance().studentId)
        HLog.d(TAG, "给收藏课堂取消标签 请求url: $reqUrl 入参： $reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, reqUrl, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    Log.d(TAG, "给收藏课堂取消标签 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // Same 200 rule; any other code shows the server msg.
                    if (resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, getHttpMsg(), null)
                    ToastUtils.showShort("给收藏课堂取消标签失败 code=$code,msg=$msg")
                }
            })
    }

    // 给收藏资料打标签
    fun setTagForCollectTask(reqBean: CollectHttpReqResources.SetTagForTaskReqBean,
                              successInvoke: () -> Unit) {
        CommonDialogHelper.getInstance().showProgress(false)
        // The task variant mirrors the class variant, differing only in URL template and bean
        // type.
        val reqUrl = String.format(
            CollectHttpReqResources.STU_POST_SET_TAG_FOR_TASK,
            StudentClassRoomConfig.getInstance().studentId)
        HLog.d(TAG, "给收藏材料打标签 请求url: $reqUrl 入参： $reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, reqUrl, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    Log.d(TAG, "给收藏材料打标签 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // Only code 200 reaches successInvoke.
                    if (resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, getHttpMsg(), null)
                    ToastUtils.showShort("给收藏材料打标签失败 code=$code,msg=$msg")
                }
            })
    }

    // 给收藏资料取消标签
    fun cancelTagForCollectTask(reqBean: CollectHttpReqResources.CancelTagForTaskReqBean,
                             successInvoke: () -> Unit) {
        CommonDialogHelper.getInstance().showProgress(false)
        // As with classes, cancelling a task tag is a POST to its own formatted URL.
        val reqUrl = String.format(
            CollectHttpReqResources.STU_POST_CANCEL_TAG_FOR_TASK,
            StudentClassRoomConfig.getInstance().studentId)
        HLog.d(TAG, "给收藏材料取消标签 请求url: $reqUrl 入参： $reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, reqUrl, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    Log.d(TAG, "给收藏材料取消标签 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // Any other code leaves the caller's state unchanged and only toasts.
                    if (resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, getHttpMsg(), null)
                    ToastUtils.showShort("给收藏材料取消标签失败 code=$code,msg=$msg")
                }
            })
    }

    // 给笔记打标签
    fun setTagForNote(reqBean: CollectHttpReqResources.SetTagForClassReqBean,
                      successInvoke: () -> Unit) {
        // Notes reuse SetTagForClassReqBean, so the body has the same shape as class tagging and
        // only the URL differs.
        CommonDialogHelper.getInstance().showProgress(false)
        val reqUrl = String.format(
            CollectHttpReqResources.STU_POST_SET_TAG_FOR_NOTE,
            StudentClassRoomConfig.getInstance().studentId)
        HLog.d(TAG, "给笔记打标签 请求url: $reqUrl 入参： $reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, reqUrl, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    Log.d(TAG, "给笔记打标签 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // The lambda is skipped for every code but 200.
                    if (resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, getHttpMsg(), null)
                    ToastUtils.showShort("给笔记打标签失败 code=$code,msg=$msg")
                }
            })
    }

    // 给笔记取消标签
    fun cancelTagForNote(reqBean: CollectHttpReqResources.CancelTagForClassReqBean,
                         successInvoke: () -> Unit) {
        // Notes likewise reuse CancelTagForClassReqBean; the note template and the student id
        // choose the endpoint.
        CommonDialogHelper.getInstance().showProgress(false)
        val reqUrl = String.format(
            CollectHttpReqResources.STU_POST_CANCEL_TAG_FOR_NOTE,
            StudentClassRoomConfig.getInstance().studentId)
        HLog.d(TAG, "给笔记取消标签 请求url: $reqUrl 入参： $reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, reqUrl, reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    Log.d(TAG, "给笔记取消标签 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // Success again means body code 200; the reply's payload is not read.
                    if (resBean.code == 200) {
                        successInvoke.invoke()
                    } else {
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance()
                        .doHandleError(code, msg, getHttpMsg(), null)
                    // The toast follows the shared handler, so both run for every failed request.
                    ToastUtils.showShort("给笔记取消标签失败 code=$code,msg=$msg")
                }
            })
    }
}
