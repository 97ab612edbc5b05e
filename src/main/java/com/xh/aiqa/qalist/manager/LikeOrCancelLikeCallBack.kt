/*
 * Handles the reply to a like or cancel-like request. The progress dialog is hidden up front. The
 * outcome is then passed to successInvoke, or to failureInvoke with a display string. Error
 * details are logged under AiQAListReqManager.TAG.
 */
package com.xh.aiqa.qalist.manager

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

/**
 * 点赞或取消点赞接口的请求回调
 */
class LikeOrCancelLikeCallBack internal constructor(
    private val content: String,
    private val successInvoke: () -> Unit,
    private val failureInvoke: (String) -> Unit
) : BaseRequestCallBack<CommonResBean<Any>>() {
    /**
     * Every reply is logged first; only failures produce an extra error log.
     */
    override fun successCallBack(resBean: CommonResBean<Any>?) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint(AiQAListReqManager.TAG, content, resBean)
        onCallBack(resBean, {
            successInvoke.invoke()
        }, { code, msg ->
            failureInvoke.invoke(
                if (code == 500) {
                    // Code 500 forwards the server text, or an empty string for a null message. A
                    // different code, for instance 400, forwards toastErrorMsg(content).
                    msg ?: ""
                } else {
                    toastErrorMsg(content)
                }
            )
            errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
        })
    }

    /**
     * The code and msg from the failed request are logged but not forwarded to the caller.
     */
    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        failureInvoke.invoke(toastErrorMsg(content))
        errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
    }

}
