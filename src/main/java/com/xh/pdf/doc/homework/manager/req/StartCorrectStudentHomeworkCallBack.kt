/*
 * Handles the response of the start-correction request. A delivered response is logged and passed
 * to onCallBack with StartCorrectSuccessFunction and StartCorrectFailureFunction. In this handler
 * only the transport-failure path hides the progress dialog; the success path leaves it as it is.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

//开始批改回调
class StartCorrectStudentHomeworkCallBack(
    private val content: String,
    private val successInvoke: (() -> Unit),
    private val failureInvoke: ((Int, String) -> Unit)?,
) : BaseRequestCallBack<CommonResBean<Any>>() {
    override fun successCallBack(resBean: CommonResBean<Any>?) {
        callbackLogPrint("DocCorrectReqManager", content, resBean)
        onCallBack(
            resBean,
            StartCorrectSuccessFunction(successInvoke),
            StartCorrectFailureFunction(content, failureInvoke)
        )
    }

    //回调失败
    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        // The code is forwarded as is, but the message is toastErrorMsg(content), so the 8410 rule
        // in StartCorrectFailureFunction does not apply here. failureInvoke may be null, in which
        // case nothing is reported.
        failureInvoke?.invoke(code, toastErrorMsg(content))
        errorLogPrint("DocCorrectReqManager", content, code, msg)
    }
}
