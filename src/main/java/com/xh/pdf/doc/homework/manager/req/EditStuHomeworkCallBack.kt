/*
 * Handles the result of a teacher's answer edit: the success and failure entry points both first
 * hide the progress dialog opened by edtEditStuHomework, then report to the caller.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

private const val TAG = "DocDoStudentReqManager"

/**
 * 功能描述：修改答案（标记/优展/答案)回调
 */
internal class EditStuHomeworkCallBack(
    private val content: String,
    private val successInvoke: () -> Unit,
    private val failureInvoke: ((String) -> Unit)?
) : BaseRequestCallBack<CommonResBean<Any>>() {

    override fun successCallBack(resBean: CommonResBean<Any>) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint(TAG, content, resBean)

        // A response that does arrive still goes through onCallBack, and its failure branch is
        // handled the same way as a transport failure.
        onCallBack(
            resBean = resBean,
            successInvoke = { successInvoke() },
            failureInvoke = { code, msg ->
                failureInvoke?.invoke(toastErrorMsg(content))
                errorLogPrint(TAG, content, code, msg)
            })
    }

    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        // The caller gets the text from toastErrorMsg(content), not the server msg; code and msg
        // only go to the log.
        failureInvoke?.invoke(toastErrorMsg(content))
        errorLogPrint(TAG, content, code, msg)
    }
}
