/*
 * Sorts the reply to an answer request into three caller lambdas by its body code: 200 goes to
 * successInvoke, 432 or 458 to submitAgainCallBack, and anything else, including a transport
 * failure, to failureInvoke.
 */
package com.xh.simple.stu.model.impl

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.stu.bean.result.CommonResBean

class TempAnswerCallBack(
    private val successInvoke: (result: CommonResBean<Any>?) -> Unit,
    private val submitAgainCallBack: (result: CommonResBean<Any>?) -> Unit,
    private val failureInvoke: (code: Int?, msg: String, httpMsg: String) -> Unit
) : BaseRequestCallBack<CommonResBean<Any>>() {
    override fun successCallBack(resBean: CommonResBean<Any>?) {
        when (resBean?.code) {
            200 -> {
                successInvoke.invoke(resBean)
            }
            432, 458 -> {
                submitAgainCallBack.invoke(resBean)
            }
            else -> {
                // A null body also lands here, reported as code -1 with an empty message.
                failureInvoke.invoke(resBean?.code ?: -1, resBean?.msg ?: "", "")
            }
        }

    }

    override fun failedCallBack(code: Int, msg: String?) {
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
        // A null msg or httpMsg becomes an empty string, since the lambda takes non-null values.
        failureInvoke.invoke(code, msg ?: "", httpMsg ?: "")

    }
}
