/*
 * Helpers for request managers: onCallBack routes a possibly null response to a success or failure
 * callback, and the other functions format log lines and a failure toast text.
 */
package com.xh.comm.manager

import com.xh.common.log.HLog
import com.xh.stu.bean.result.CommonResBean

fun <T> onCallBack(
    resBean: CommonResBean<T>?,
    successInvoke: (T) -> Unit,
    failureInvoke: (code: Int, msg: String) -> Unit
) {
    if (resBean == null) {
        failureInvoke(500, "返回数据为空")
        return
    }
    // Only code 200 succeeds; any other code forwards the response's own code and msg.
    if (resBean.code == 200) {
        successInvoke(resBean.data)
    } else {
        failureInvoke(resBean.code, resBean.msg)
    }
}

fun callbackLogPrint(tag: String, content: String, result: Any?) {
    HLog.d(tag, "$content any=$result")
}

fun errorLogPrint(tag: String, content: String, code: Int?, msg: String?) {
    HLog.d(tag, "$content 失败 code=$code, msg=$msg")
}

fun toastErrorMsg(content: String): String {
    return "${content}失败，请稍后再试～"
}
