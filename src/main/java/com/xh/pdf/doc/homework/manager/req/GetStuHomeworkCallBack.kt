/*
 * Handles a response whose data is a list of student homework records but delivers only one record
 * to the caller: the first entry, or null when the list is null or empty. The shared progress
 * dialog is hidden on both the server and transport paths, and failureInvoke is optional.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

class GetStuHomeworkCallBack(private val content: String,
    private val successInvoke: ((DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) -> Unit),
    private val failureInvoke: ((String) -> Unit)?) : BaseRequestCallBack<CommonResBean<MutableList<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>>>() {
    override fun successCallBack(resBean: CommonResBean<MutableList<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>>?) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint("DocCommonReqManager", content, resBean)
        onCallBack(resBean = resBean, successInvoke = {
            if (it.isNullOrEmpty()) {
                successInvoke.invoke(null)
            } else {
                successInvoke.invoke(it[0])
            }
        }, failureInvoke = { code, msg ->
            failureInvoke?.invoke(toastErrorMsg(content))
            errorLogPrint("DocCommonReqManager", content, code, msg)
        })
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        errorLogPrint("DocCommonReqManager", content, code, msg)
        failureInvoke?.invoke(toastErrorMsg(content))
    }

}
