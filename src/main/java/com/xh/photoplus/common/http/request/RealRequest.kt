/*
 * Performs the actual HTTP call, turning an LRequest into an LResponse through a synchronous
 * OkHttp proxy whose callbacks write success or failure straight into that response. It does not
 * call further into the chain, so it produces the response itself. Request options such as
 * timeout, body, gzip, header capture and sign check configure the proxy before it runs.
 * Afterwards the response code and session state are published on shared companion flows from a
 * coroutine.
 */
package com.xh.photoplus.common.http.request

import android.text.TextUtils
import com.xh.photoplus.common.http.LRequest
import com.xh.photoplus.common.http.LResponse
import com.xh.photoplus.common.interceptor.Interceptor
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.constants.error.RestfulError
import com.xh.photoplus.log.PPLog
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.xh.config.AllowUploadNetworkError
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy
import com.zaze.utils.JsonUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class RealRequest : Interceptor<LRequest, LResponse> {
    /**
     * Shared by every instance, so all requests feed the same state and event streams.
     */
    companion object {
        // 发送事件，收集会话状态
        internal val sessionStateEmitFlow: MutableStateFlow<SessionState> =
            MutableStateFlow(SessionState.Enable)

        /**
         *  当前会话状态（只读）
         */
        val sessionState: StateFlow<SessionState> = sessionStateEmitFlow
        /**
         * With no replay or buffer, emit waits for current subscribers and drops the value when
         * there are none, but repeated Failed values are each delivered.
         */
        private val _sessionEventsFlow: MutableSharedFlow<SessionState> = MutableSharedFlow()
        val sessionEvents: SharedFlow<SessionState> = _sessionEventsFlow
        private val _responseEventsFlow: MutableSharedFlow<Int> = MutableSharedFlow()
        val responseEvents: SharedFlow<Int> = _responseEventsFlow
    }

    override fun intercept(chain: Interceptor.Chain<LRequest, LResponse>): LResponse {
        val request = chain.input()
        // Created first so the callbacks and header interceptor below can fill it in place.
        val response = LResponse(request)

        if (TextUtils.isEmpty(request.url)) {
            // Returns before any emission, so observers see no code or session update for an empty
            // URL.
            return response.setError(-1, "请求的URL不可为空")
        }
        // Set to synchronous, so the callback is expected to have filled the response by the time
        // request() returns.
        val requestProxy: XHRequestOkHttpProxy =
            XHRequestProxy.createOkHttp()
                .setUrl(request.url)
                .setIsAsync(false) // 同步
                .setMethod(request.method)
                .setHeaders(request.header.headers)
                .tag(AllowUploadNetworkError::class.java, AllowUploadNetworkError(request.saveError))
                .setCallback(object : XHRequestCallBack.HttpCallBack<String>() {
                    // The business error body, when present, is parsed into a RestfulError
                    // attached to the error.
                    override fun failed(code: Int, msg: String) {
                        response.setError(
                            code,
                            msg,
                            JsonUtil.parseJson(businessErrorMsg, RestfulError::class.java)
                        )
                    }

                    override fun success(jsonParam: String) {
                        // 获取 statusCode，取不到时默认 200
                        val statusCode = (xhBaseRequestProxy?.responseStatusCode ?: 200)
                        var result = jsonParam
                        // An empty body or the literal text null is kept as is; a JSON object is
                        // replaced by its httpResponse value, and a missing key or a parse failure
                        // keeps the original body.
                        if (result.isNotEmpty() && !result.equals("null", ignoreCase = true)) {
                            try {
                                val wrapper = JSONObject(result)
                                result = wrapper.optString("httpResponse", jsonParam)
                            } catch (ignore: Throwable) {
                            }
                        }
                        response.onSuccess(statusCode, result)
                    }
                }) as XHRequestOkHttpProxy
        // 超时
        if (request.timeout > 0) {
            // Zero or a negative value leaves the proxy's own timeout.
            requestProxy.setTimeout(request.timeout)
        }
        // body
        request.body?.content?.let { requestProxy.setRequestBody(it) }
        // gzip
        if (request.gzip) {
            requestProxy.gzipRequestBody()
        }
        // response header
        if (request.needHeader) {
            // Copies the raw OkHttp response headers into the response as the call proceeds.
            requestProxy.setInterceptors(mutableListOf(okhttp3.Interceptor { chain ->
                val proceed = chain.proceed(chain.request())
                response.setHeader(proceed.headers())
                proceed
            }))
        }

        // 响应签名校验
        if (request.needVerifyResponseSign) {
            requestProxy.needVerifyResponseSign()
        }

        try {
            // Exceptions are only logged; the response keeps whatever the callbacks set and is
            // still returned.
            requestProxy.request()
        } catch (e: Throwable) {
            PPLog.w("[PP]::", "requestProxy request error", e)
        }
        // Runs on another scope, so these emissions may finish after this method returns.
        PPThreadPlugins.myScope.launch {
            _responseEventsFlow.emit(response.code)
            // A StateFlow ignores a value equal to its current one, so collectors see only
            // changes, while the event flow below gets every result.
            sessionStateEmitFlow.emit(if (response.isSessionFailed) SessionState.Failed else SessionState.Enable)

            _sessionEventsFlow.emit(if (response.isSessionFailed) SessionState.Failed else SessionState.Enable)
        }
        return response
    }
}
