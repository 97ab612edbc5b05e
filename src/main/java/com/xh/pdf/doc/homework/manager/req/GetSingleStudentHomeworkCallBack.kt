/*
 * Handles the response for one student's homework record, sending a nullable StuHomeworkBean to
 * successInvoke or a display message to failureInvoke. No progress dialog is hidden on either
 * path.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

class GetSingleStudentHomeworkCallBack(private val content: String,
    private val successInvoke: ((DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) -> Unit),
    private val failureInvoke: ((String) -> Unit)) : BaseRequestCallBack<CommonResBean<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>>() {
    override fun successCallBack(resBean: CommonResBean<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>?) {
        callbackLogPrint("DocCommonReqManager", content, resBean)
        onCallBack(resBean = resBean, successInvoke = {
            successInvoke.invoke(resBean?.data)
        }, failureInvoke = { code, msg ->
            failureInvoke.invoke(toastErrorMsg(content))
            errorLogPrint("DocCommonReqManager", content, code, msg)
        })
    }

    override fun failedCallBack(code: Int, msg: String?) {
        // On a transport failure the error is logged before failureInvoke runs.
        errorLogPrint("DocCommonReqManager", content, code, msg)
        failureInvoke.invoke(toastErrorMsg(content))
    }

}
