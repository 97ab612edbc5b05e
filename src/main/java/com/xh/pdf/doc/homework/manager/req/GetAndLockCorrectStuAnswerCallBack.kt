/*
 * Handles the response of the lock-correction request: on either outcome it first hides the shared
 * progress dialog, then logs, then reports to the caller. A delivered response goes to onCallBack
 * along with GetAndLockCorrectStuAnswerSuccessFunction and
 * GetAndLockCorrectStuAnswerFailureFunction. A transport failure calls failureInvoke directly.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

//接口回调 锁定批改
class GetAndLockCorrectStuAnswerCallBack(
    val content: String,
    val successInvoke: ((DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) -> Unit),
    val failureInvoke: ((Int, String?) -> Unit),
) : BaseRequestCallBack<CommonResBean<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>>() {

    override fun successCallBack(resBean: CommonResBean<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>?) {
        // The dialog is hidden before onCallBack, so it is already gone whichever function runs.
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint("DocCorrectReqManager", content, resBean)
        onCallBack(
            resBean,
            GetAndLockCorrectStuAnswerSuccessFunction(successInvoke),
            GetAndLockCorrectStuAnswerFailureFunction(content, failureInvoke)
        )
    }

    //回调失败
    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        errorLogPrint("DocCorrectReqManager", "锁定批改", code, msg)
        // The code is passed through unchanged, but the message is always toastErrorMsg(content),
        // not the msg that was received.
        failureInvoke.invoke(
            code, toastErrorMsg(content)
        )
    }

}
