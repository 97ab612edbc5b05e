/*
 * Handles the homework detail response by closing the progress dialog, logging the result, and
 * passing the DocCommonReqManager.HomeworkDetailBean from onCallBack to successInvoke.
 * failureInvoke is nullable, so a caller can leave out failure handling, and errors are then only
 * logged.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

class GetHomeworkDetailCallBack(private val content: String,
    private val successInvoke: ((DocCommonReqManager.HomeworkDetailBean) -> Unit),
    private val failureInvoke: ((String) -> Unit)?) : BaseRequestCallBack<CommonResBean<DocCommonReqManager.HomeworkDetailBean>>() {
    override fun successCallBack(resBean: CommonResBean<DocCommonReqManager.HomeworkDetailBean>?) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint("DocCommonReqManager", content, resBean)
        onCallBack(resBean = resBean, successInvoke = {
            successInvoke.invoke(it)
        }, failureInvoke = { code, msg ->
            failureInvoke?.invoke(toastErrorMsg(content))
            errorLogPrint("DocCommonReqManager", content, code, msg)
        })
    }

    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        failureInvoke?.invoke(toastErrorMsg(content))
        errorLogPrint("DocCommonReqManager", content, code, msg)
    }
}
