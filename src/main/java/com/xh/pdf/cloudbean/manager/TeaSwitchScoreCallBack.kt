/*
 * Turns the reply to a scoring switch request into one of two lambdas. On success the body is only
 * logged with the url; on failure the code and message are passed on without being logged.
 */
package com.xh.pdf.cloudbean.manager

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog

/**
 * @package com.xh.pdf.cloudbean.manager
 */
internal class TeaSwitchScoreCallBack(
        private val url: String,
        private val successInvoke: () -> Unit,
        private val failureInvoke: (code: Int, msg: String) -> Unit
) : BaseRequestCallBack<Any>() {
    override fun successCallBack(baseResBean: Any?) {
        HLog.d("CloudBeanReqManager2", "url:$url :baseResBean =$baseResBean")
        successInvoke.invoke()
    }

    override fun failedCallBack(code: Int, msg: String) {
        failureInvoke.invoke(code, msg)
    }
}
