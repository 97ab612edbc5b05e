/*
 * Relays the result of a request that saves a decreased-student list to the caller's success and
 * failure lambdas, logging under DecreaseReqManager.TAG with the content label, and handing every
 * failure to the caller as toastErrorMsg(content).
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

internal class SaveDecreaseStudentListCallBack(private val content: String, private val successInvoke: SuccessInvoke<Any?>,
                                               private val failureInvoke: FailureInvoke) : BaseRequestCallBack<CommonResBean<Any?>>() {
    override fun successCallBack(resBean: CommonResBean<Any?>) {
        callbackLogPrint(DecreaseReqManager.TAG, content, resBean)
        // onCallBack routes resBean to one of the two lambdas; on the error path the server's
        // errCode and errMsg are only logged, and the caller never sees them.
        onCallBack(resBean,
            successInvoke = {
                successInvoke.invoke(it)
            },
            failureInvoke = { errCode, errMsg ->
                failureInvoke.invoke(toastErrorMsg(content))
                errorLogPrint(DecreaseReqManager.TAG, content, errCode, errMsg)

            }
        )
    }

    /**
     * Handles a failure that produced no response bean; the code and msg reach only the log.
     */
    override fun failedCallBack(code: Int, msg: String) {
        errorLogPrint(DecreaseReqManager.TAG, content, code, msg)
        failureInvoke.invoke(toastErrorMsg(content))
    }
}
