/*
 * Wraps the rest of the chain: each request is logged before being passed on, the response is
 * logged only when needLog is set, and error responses go to an optional toast and the shared
 * error handler.
 */
package com.xh.photoplus.common.http.request

import com.xh.photoplus.common.http.LRequest
import com.xh.photoplus.common.http.LResponse
import com.xh.photoplus.common.http.RequestHelper
import com.xh.photoplus.common.interceptor.Interceptor
import com.xh.photoplus.widget.CustomToast

class HttpLogInterceptor : Interceptor<LRequest, LResponse> {
    override fun intercept(chain: Interceptor.Chain<LRequest, LResponse>): LResponse {
        val request = chain.input()
        request.log()
        val response = chain.process(request)
        if (request.needLog) {
            response.log()
        }
        // The toast is optional per request, but every error response reaches the shared error
        // disposal.
        if (response.isError) {
            // 是否需要 toast 错误信息
            if (request.toast) {
                CustomToast.showErrorToast(response.restfulError?.msg.toString() + "\n" + response.code)
            }
            // 处理业务级别错误
            RequestHelper.unifyErrorDispose(response)
        }
        return response
    }
}
