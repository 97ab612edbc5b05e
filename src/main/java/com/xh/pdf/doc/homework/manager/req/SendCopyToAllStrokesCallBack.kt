/*
 * Handles the response of the request that copies to all strokes. Both paths hide the shared
 * progress dialog first. A delivered response is logged and passed to onCallBack together with
 * SendCopySuccessFunction and SendCopyFailureFunction. A transport failure calls failureInvoke
 * directly.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

//接口回调 拷贝全部笔画
class SendCopyToAllStrokesCallBack(
    val content: String,
    val successInvoke: (() -> Unit),
    val failureInvoke: ((String) -> Unit),
) : BaseRequestCallBack<CommonResBean<Any>>() {

    override fun successCallBack(resBean: CommonResBean<Any>?) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint("DocCorrectReqManager", content, resBean)
        onCallBack(
            resBean, SendCopySuccessFunction(successInvoke),
            SendCopyFailureFunction(content, failureInvoke)
        )
    }

    //回调失败
    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        // failureInvoke is not nullable here, so the caller is always notified, with
        // toastErrorMsg(content) rather than msg. The log is written afterwards.
        failureInvoke.invoke(
            toastErrorMsg(content)
        )
        errorLogPrint("DocCorrectReqManager", content, code, msg)
    }
}
