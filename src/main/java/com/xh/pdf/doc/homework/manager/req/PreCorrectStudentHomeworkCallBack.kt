/*
 * Routes a homework-correction response to the caller's lambdas, calling successInvoke on success
 * and the optional failureInvoke with a message on error, and logs each outcome.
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
 * 描述：学生作业-作业批改
 **/
class PreCorrectStudentHomeworkCallBack(
    private val content: String,
    private val successInvoke: () -> Unit,
    private val failureInvoke: ((String) -> Unit)?
) : BaseRequestCallBack<CommonResBean<Any>>() {

    override fun successCallBack(resBean: CommonResBean<Any>?) {
        callbackLogPrint("DocCorrectReqManager", content, resBean)
        // onCallBack judges resBean and ignores the success payload; on a business error the
        // server's msg goes to failureInvoke.
        onCallBack(resBean, { _ -> successInvoke() }, { code: Int, msg: String ->
            failureInvoke?.invoke(msg)
            errorLogPrint("DocCorrectReqManager", content, code, msg)
        })
    }

    override fun failedCallBack(code: Int, msg: String) {
        // Only this transport-failure path hides the progress dialog.
        CommonDialogHelper.getInstance().hideProgress()
        // The caller gets a message built by toastErrorMsg from content; the raw msg is only
        // logged.
        failureInvoke?.invoke(toastErrorMsg(content))
        errorLogPrint("DocCorrectReqManager", content, code, msg)
    }

}
