/*
 * Handles the result of a student submit or pre-save, hiding the progress dialog only when isPre
 * is false, which matches where stuSubmitAnswers showed it.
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
 * 学生提交作业 / 预保存答案回调
 */
internal class SubmitAnswersCallBack(
    private val isPre: Boolean,
    private val content: String,
    private val successInvoke: (() -> Unit)?,
    private val failureInvoke: ((Int, String) -> Unit)?
) : BaseRequestCallBack<CommonResBean<Any>>() {

    override fun successCallBack(resBean: CommonResBean<Any>) {
        // 预保存时未显示进度框
        if (!isPre) {
            CommonDialogHelper.getInstance().hideProgress()
        }
        callbackLogPrint(TAG, content, resBean)

        // The response outcome goes to two function objects: the success one ignores the payload,
        // and the failure one maps a null code to 0.
        onCallBack(
            resBean,
            SubmitAnswersSuccessCallBack(successInvoke),
            SubmitAnswersFailureCallBack(failureInvoke, content)
        )
    }

    override fun failedCallBack(code: Int, msg: String) {
        if (!isPre) {
            CommonDialogHelper.getInstance().hideProgress()
        }
        // Unlike the response path, the transport code is passed through unchanged, paired with
        // the message from toastErrorMsg.
        failureInvoke?.invoke(code, toastErrorMsg(content))
        errorLogPrint(TAG, content, code, msg)
    }
}
