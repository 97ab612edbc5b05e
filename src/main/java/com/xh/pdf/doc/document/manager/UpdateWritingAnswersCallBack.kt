/*
 * Routes the reply to the writing answer update into two optional lambdas: code 200 passes the
 * possibly null data to the success lambda, while a null reply, any other code or a transport
 * failure calls the failure lambda.
 */
package com.xh.pdf.doc.document.manager

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.stu.bean.result.CommonResBean

/**
 * 更新答案 回调
 *
 */
class UpdateWritingAnswersCallBack(
    private val successInvoke: ((data: MaterialAnswersResBean?) -> Unit)?,
    private val failureInvoke: ((code: Int, msg: String) -> Unit)?
) :
    BaseRequestCallBack<CommonResBean<MaterialAnswersResBean>>() {

    override fun successCallBack(resBean: CommonResBean<MaterialAnswersResBean>?) {
        HLog.d("TeaReadDocReqManager", "successCallBack: 更新写录答案$resBean")
        if (resBean?.code == 200) {
            successInvoke?.invoke(resBean.data)
        } else {
            // A null reply is reported as code 0 with an empty message.
            failureInvoke?.invoke(resBean?.code ?: 0, resBean?.msg ?: "")
        }
    }

    override fun failedCallBack(code: Int, msg: String?) {
        // The shared error helper is called before the failure lambda, so both run on a transport
        // failure.
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
        failureInvoke?.invoke(code, msg ?: "")
    }
}
