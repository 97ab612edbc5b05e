/*
 * Handles the response of the invite-or-cancel request. Both paths first hide the shared progress
 * dialog. A delivered response is logged and passed to onCallBack with
 * InviteOrCancelSuccessFunction and InviteOrCancelFailureFunction. A transport failure notifies
 * failureInvoke directly.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

//接口回调
class InviteOrCancelStudentCorrectCallBack(
    val content: String,
    val successInvoke: (() -> Unit),
    val failureInvoke: ((String?) -> Unit)?,
) : BaseRequestCallBack<CommonResBean<Any>>() {

    override fun successCallBack(resBean: CommonResBean<Any>?) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint("DocCorrectReqManager", content, resBean)
        onCallBack(
            resBean, InviteOrCancelSuccessFunction(successInvoke),
            InviteOrCancelFailureFunction(failureInvoke, content)
        )
    }

    //回调失败
    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        // failureInvoke is nullable, so without a listener the failure is only logged. The caller
        // gets toastErrorMsg(content) rather than msg, and logging happens after the call.
        failureInvoke?.invoke(
            toastErrorMsg(content)
        )
        errorLogPrint("DocCorrectReqManager", content, code, msg)
    }
}
