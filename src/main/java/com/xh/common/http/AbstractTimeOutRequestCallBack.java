package com.xh.common.http;

import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

/**
 * A request callback that is told when its request starts, so that it can set its own timeout on
 * the proxy it is given (null when the request runs without one).
 */
public abstract class AbstractTimeOutRequestCallBack<T> extends BaseRequestCallBack<T> {

    /**
     * Empty by default. HttpBaseReq calls it with null before sending.
     */
    public void onRequestStart(XHRequestOkHttpProxy xhRequestOkHttpProxy) {
    }
}
