/*
 * Wraps the edit-document-settings response so callers get a no-argument success lambda or a
 * failure lambda with a display message. Both the server result path and the transport error path
 * first dismiss the shared CommonDialogHelper progress dialog, then log under DocCommonReqManager.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

class EditDocSettingCallBack(
    private val content: String,
    private val successInvoke: (() -> Unit),
    private val failureInvoke: ((String) -> Unit)
) : BaseRequestCallBack<CommonResBean<Any>>() {

    override fun successCallBack(resBean: CommonResBean<Any>?) {
        // Hiding the dialog before onCallBack branches closes it on both the success and the
        // failure outcome.
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint("DocCommonReqManager", content, resBean)
        onCallBack(
            resBean = resBean, successInvoke = {
                successInvoke.invoke()
            }, failureInvoke = { code, msg ->
                failureInvoke.invoke(toastErrorMsg(content))
                errorLogPrint("DocCommonReqManager", content, code, msg)
            })
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        failureInvoke?.invoke(toastErrorMsg(content))
        errorLogPrint("DocCommonReqManager", content, code, msg)
    }
}
