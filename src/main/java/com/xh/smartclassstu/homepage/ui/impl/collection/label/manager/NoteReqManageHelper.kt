/*
 * Sends the student's note requests: loading one page of the note list, pinning or unpinning a
 * note, and hiding or unhiding notes by classroom. Each method formats a path template from
 * CollectHttpReqResources with a user or student id, sends it through HttpBusinessBaseReq, and
 * reports the reply to the caller's lambdas from an anonymous BaseRequestCallBack. A reply counts
 * as success only when its code is 200. Other codes and transport failures take the failure path.
 * The pin and hide methods open a progress dialog before sending, and both of their callback
 * methods close it again.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.label.manager

import android.util.Log

import com.xh.app.UserStuBasicInfoBean
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NoteDataDTO
import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NoteItemBean
import com.xh.stu.bean.result.CommonResBean

import frame.utils.TextUtil

import java.util.Locale

/**
 * 笔记的管理
 */
object NoteReqManageHelper {

    private const val TAG = "NoteReqManageHelper"

    /**
     * 获取笔记列表
     * @param isFilterHidden 是否过滤隐藏课堂
     */
    fun getNoteList(
        isFilterHidden: Boolean,
        offset: Int,
        subjectCode: String?,
        labelId: String?,
        successInvoke: (isFirstPage: Boolean, itemList: List<NoteItemBean>?, noteTotalCount: Int) -> Unit,
        failureInvoke: (isFirstPage: Boolean) -> Unit
    ) {
        // The list path is filled with UserStuBasicInfoBean.mUserId and uses the default locale,
        // while the pin and hide paths use StudentClassRoomConfig's studentId.
        var url = String.format(
            Locale.getDefault(),
            CollectHttpReqResources.STU_GET_NOTE_LIST,
            UserStuBasicInfoBean.mUserId
        )
        val sb = StringBuilder(url)
        // Page size is fixed at 20, and offset is passed through unchanged, so offset 0 with
        // isFilterHidden true gives "?offset=0&size=20&isFilterHidden=true".
        sb.append("?offset=").append(offset).append("&size=${20}")
        sb.append("&isFilterHidden=${isFilterHidden}")
        // At most one filter is sent, and labelId takes priority: with labelId "7" and subjectCode
        // "math" only "&tagId=7" is added. With both empty, the full list is requested.
        if (!TextUtil.isEmpty(subjectCode) || !TextUtil.isEmpty(labelId)){
            if (!TextUtil.isEmpty(labelId)){
                sb.append("&tagId=").append(labelId)
            } else {
                sb.append("&subjectId=").append(subjectCode)
            }
        }
        url = sb.toString()
        HLog.d(TAG, "获取笔记列表 请求url: $url ")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<NoteDataDTO>>() {
                override fun successCallBack(resBean: CommonResBean<NoteDataDTO>?) {
                    // resBean is nullable here. A null reply has no code equal to 200, so it goes
                    // to the failure branch.
                    if (resBean?.code == 200) {
                        // isFirstPage is true only for offset 0. page may be null, and a missing
                        // recordCount is reported as 0.
                        successInvoke(offset == 0, resBean.data?.page, resBean.data?.recordCount ?: 0)
                    } else {
                        // The caller learns only whether the failed load was the first page, not
                        // why it failed. The server message is shown as a toast.
                        failureInvoke(offset == 0)
                        ToastUtils.showShort(resBean?.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // On a transport failure the shared error handler runs first, then a toast
                    // shows the code and message, and only then is failureInvoke called.
                    HttpCallBackHandleHelper.getInstance().doHandleError(
                        code,
                        msg,
                        getHttpMsg(),
                        null
                    )
                    ToastUtils.showShort("获取笔记列表 code=$code,msg=$msg")
                    failureInvoke(offset == 0)
                }

            }
        )
    }

    /**
     * 给笔记置顶
     */
    fun setTopForNote(
        isSetTop: Boolean,
        reqBean: CollectHttpReqResources.SetTopForClassReqBean,
        successInvoke: () -> Unit
    ) {
        // The dialog opened here is closed in both successCallBack and failedCallBack below.
        CommonDialogHelper.getInstance().showProgress(false)
        // isSetTop picks the pin or unpin template. Both are formatted with the same studentId and
        // take the same reqBean as the POST body.
        val url = String.format(
            if (isSetTop) CollectHttpReqResources.STU_POST_SET_TOP_FOR_NOTE else CollectHttpReqResources.STU_POST_SET_CANCEL_TOP_FOR_NOTE,
            StudentClassRoomConfig.getInstance().studentId
        )
        HLog.d(TAG, "给笔记置顶 请求url: $url 入参： $reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                // If the code is not 200, only a toast appears. This method has no failure
                // callback, so the caller is never told the pin failed.
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    Log.d(TAG, "给笔记置顶 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        successInvoke()
                    } else {
                        ToastUtils.showShort(resBean.msg)
                    }
                }

                // The dialog is closed before error handling, so it does not stay open when the
                // request fails.
                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HttpCallBackHandleHelper.getInstance().doHandleError(
                        code,
                        msg,
                        getHttpMsg(),
                        null
                    )
                    ToastUtils.showShort("给笔记置顶失败 code=$code,msg=$msg")
                }
            }
        )
    }

    /**
     * 给笔记隐藏或取消隐藏
     */
    fun hideOrCancelHideNote(
        isHide: Boolean, classroomId: String,
        successInvoke: () -> Unit,
        failureInvoke: (code:Int, msg: String?) -> Unit
    ) {
        // This dialog is closed in both callback methods below before the caller's lambda runs.
        CommonDialogHelper.getInstance().showProgress()
        val url = String.format(
            if (isHide) CollectHttpReqResources.STU_HIDE_NOTE else
                CollectHttpReqResources.STU_CANCEL_HIDE_NOTE,
            StudentClassRoomConfig.getInstance().studentId
        )
        HLog.d(TAG, "给笔记隐藏 请求url: $url 入参： $classroomId")
        // The body is a one-entry map that sends the given classroomId string under the key
        // "classroomIds".
        val param = mutableMapOf("classroomIds" to classroomId)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            param,
            object : BaseRequestCallBack<CommonResBean<Any>>() {
                override fun successCallBack(resBean: CommonResBean<Any>) {
                    HLog.d(TAG, "给笔记隐藏 successCallBack: $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (resBean.code == 200) {
                        successInvoke()
                    } else {
                        // A non-200 reply passes its code and msg to the caller, or desc when msg
                        // is null. No toast is shown here.
                        failureInvoke(resBean.code, resBean.msg ?: resBean.desc)
                    }
                }

                // Unlike the other two methods, a transport failure here skips doHandleError and
                // the toast. The code and message go straight to the caller.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "给笔记隐藏 failureInvoke, code:$code,msg: $msg")
                    CommonDialogHelper.getInstance().hideProgress()
                    failureInvoke(code,msg)
                }
            }
        )
    }

}
