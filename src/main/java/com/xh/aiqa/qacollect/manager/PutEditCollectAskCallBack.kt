/*
 * Handles the server reply to an edit-collect-ask PUT request. It dismisses the shared progress
 * dialog, then routes the result to successInvoke or failureInvoke and logs it tagged with
 * `content`.
 */
package com.xh.aiqa.qacollect.manager

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

class PutEditCollectAskCallBack constructor(
    private val content: String,
    private val successInvoke: () -> Unit,
    private val failureInvoke: (String) -> Unit
) : BaseRequestCallBack<CommonResBean<Any>>() {
    override fun successCallBack(resBean: CommonResBean<Any>?) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint(AiQACollectReqManager.TAG, content, resBean)
        // If the server answers with code 404 and msg "x", failureInvoke gets
        // toastErrorMsg(content), not "x". Only 500 forwards the server text.
        onCallBack(resBean, { successInvoke() }) { code, msg ->
            // code 500 passes the server's message through, anything else gets the generic error text
            failureInvoke(if (code == 500) msg ?: "" else toastErrorMsg(content))
            errorLogPrint(AiQACollectReqManager.TAG, content, code, msg)
        }

    }

    /**
     * A failed request ignores msg for display. The caller's text comes from `content` alone.
     */
    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        failureInvoke.invoke(toastErrorMsg(content))
        errorLogPrint(AiQACollectReqManager.TAG, content, code, msg)
    }
}
