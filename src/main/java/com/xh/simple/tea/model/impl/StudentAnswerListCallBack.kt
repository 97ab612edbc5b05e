/*
 * Handles the HTTP response for a task-detail request. A body with code 200 starts
 * StudentAnswerSaveTask to store it and deliver the page. Any other body code is shown as a toast
 * and sent to failureInvoke, and a transport failure goes through the shared error handler before
 * failureInvoke.
 */
package com.xh.simple.tea.model.impl

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.db.SimpleTaskDetailBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils

class StudentAnswerListCallBack(
    private val failureInvoke: Function2<Int, String, Unit>,
    private val model: TotalCorrectModel,
    private val sort: Int,
    private val successInvoke: Function2<Int, List<SimpleStuAnswersBean>, Unit>,
    private val pageIndex: Int
) :BaseRequestCallBack<SimpleTaskDetailBean>() {

    override fun successCallBack(resBean: SimpleTaskDetailBean) {
        // HTTP success alone is not enough; the body code must also equal 200.
        if (resBean.code == 200) {
            StudentAnswerSaveTask(model, resBean, sort, successInvoke, pageIndex).execute()
        } else {
            ToastUtils.showShort("code: " + resBean.code + " msg: " + resBean.msg)
            failureInvoke.invoke(resBean.code, resBean.msg)
        }
    }



    override fun failedCallBack(code: Int, msg: String) {
        // This handles the error for display; failureInvoke below still reports it to the caller.
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, this.httpMsg, null)
        failureInvoke.invoke(code,msg)
    }



}
