/*
 * Handles the result of an answer-submission request. On success or failure it hides the shared
 * progress dialog unless the call is a pre-submission, logs the outcome under the content label,
 * and reports to the caller through the given lambdas. Failures on both paths reach failureInvoke
 * with a message built from content.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

/**
 * Callback for submitting answers; the progress dialog is only hidden when this is not a pre-submission.
 */
class StuSubmitAnswersCallBack(private val isPre: Boolean, private val content: String, private val successInvoke: () -> Unit, private val failureInvoke: ((Int, String) -> Unit)?) : BaseRequestCallBack<CommonResBean<Any>>() {
    override fun successCallBack(resBean: CommonResBean<Any>?) {
        // A pre-submission leaves the progress dialog as it is.
        if (!isPre) {
            CommonDialogHelper.getInstance().hideProgress()
        }
        callbackLogPrint("DocDoStudentReqManager", content, resBean)
        // onCallBack decides whether the bean counts as success. On failure the server's message
        // is dropped and the code is paired with toastErrorMsg(content), as in failedCallBack.
        onCallBack(resBean, { successInvoke() }, { code: Int, _: String -> failureInvoke?.invoke(code, toastErrorMsg(content)) })
    }

    override fun failedCallBack(code: Int, msg: String) {
        if (!isPre) {
            CommonDialogHelper.getInstance().hideProgress()
        }
        // The raw msg reaches only the log. With a null failureInvoke, nothing is reported to the
        // caller.
        failureInvoke?.invoke(code, toastErrorMsg(content))
        errorLogPrint("DocDoStudentReqManager", content, code, msg)
    }

}
