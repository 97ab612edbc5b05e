/*
 * Base for remote data sources that wraps RequestHelper in three call styles: an Rx Observable, a
 * blocking sync call, and a Flow that runs the sync call on PPThreadPlugins.requestDispatcher. The
 * companion url() looks up the service host from XHMicroServer under a fixed key.
 */
package com.xh.photoplus.base

import com.xh.photoplus.common.http.LRequest
import com.xh.photoplus.common.http.LResponse
import com.xh.photoplus.common.http.RequestHelper
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.xhcore.common.http.XHMicroServer
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * 远程数据Request基类
 *
 * 各个页面需要向服务器请求数据的，统一使用[requestWithRestfulByRx]方法，请勿直接调用[RequestHelper]；
 */
open class PPBaseRemoteDataSource {

    companion object {
        fun url(): String {
            val ip = XHMicroServer.getInstance().getActualIp("SB010005")
            // A null or empty host throws IllegalArgumentException instead of returning an
            // unusable base URL.
            if (ip.isNullOrEmpty()) {
                throw IllegalArgumentException("拍照增强组件url不能为空！请首先调用该组件的微服务！")
            }
            return ip
        }
    }

    /**
     * 请求服务接口方式，一般用于获取数据；
     *
     * 接口返回：[LResponse]
     */
    protected fun requestWithRestfulByRx(request: LRequest): Observable<LResponse> {
        return RequestHelper.requestWithRestfulByRx(request)
    }

    /**
     * 同步请求, 请在子线程调用，拦截器也是同步方式，拦截器请注意
     */
    protected fun requestWithRestfulSync(request: LRequest): LResponse {
        return RequestHelper.requestWithRestfulSync(request)
    }

    /**
     * 异步请求, 在请求调度器上执行，拦截器也是同步方式，拦截器请注意
     */
    protected fun requestByFlow(request: LRequest): Flow<LResponse> {
        // flowOf emits the one request, map makes the blocking call, and flowOn moves that work
        // onto requestDispatcher; the flow is cold, so each collection sends the request again.
        return flowOf(request).map {
            requestWithRestfulSync(request)
        }.flowOn(PPThreadPlugins.requestDispatcher)
    }
}
