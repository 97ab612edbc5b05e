/*
 * Handles the response of the teacher's start-pre-correction request. Both paths hide the shared
 * progress dialog first. A delivered response is logged and passed to onCallBack with
 * TeaStartPreSuccessFunction and TeaStartPreFailureFunction. A transport failure notifies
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

//老师开启预批改回调
class TeaStartPreCorrectStudentHomeworkCallBack(
    private val content: String,
    private val successInvoke: (() -> Unit),
    private val failureInvoke: ((String) -> Unit)?,
) : BaseRequestCallBack<CommonResBean<Any>>() {

    /**
     * Unlike the other callbacks in this package, resBean is declared non-null here.
     */
    override fun successCallBack(resBean: CommonResBean<Any>) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint("DocCorrectReqManager", content, resBean)
        onCallBack(
            resBean,
            TeaStartPreSuccessFunction(successInvoke),
            TeaStartPreFailureFunction(failureInvoke, content)
        )
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        // failureInvoke may be null, leaving only the log. When set, it gets
        // toastErrorMsg(content), not the received msg.
        failureInvoke?.invoke(
            toastErrorMsg(content)
        )
        errorLogPrint("DocCorrectReqManager", content, code, msg)
    }

}
