package com.xh.photoplus.common.http

import com.xh.photoplus.common.http.request.HttpLogInterceptor
import com.xh.photoplus.common.http.request.RealRequest
import com.xh.photoplus.common.interceptor.Interceptor
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.log.PPLog
import io.reactivex.Observable

/**
 * Runs [LRequest]s through the log interceptor and the real request.
 */
object RequestHelper {

    private val interceptors: List<Interceptor<LRequest, LResponse>> by lazy {
        listOf(HttpLogInterceptor(), RealRequest())
    }

    /** Runs the request on the calling thread. */
    @JvmStatic
    fun requestWithRestfulSync(request: LRequest): LResponse {
        return Interceptor.RealChain(interceptors, 0, request).process(request)
    }

    /** Runs the request on the request scheduler when subscribed. */
    @JvmStatic
    fun requestWithRestfulByRx(request: LRequest): Observable<LResponse> {
        return Observable.fromCallable { requestWithRestfulSync(request) }
            .subscribeOn(PPThreadPlugins.requestScheduler())
    }

    /** Business errors that every request shares: a refused session is logged. */
    @JvmStatic
    fun unifyErrorDispose(response: LResponse) {
        if (response.isSessionFailed) {
            PPLog.w("[PP]::Http", "session refused: ${response.request.url}")
        }
    }
}
