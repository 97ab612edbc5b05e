package com.xh.xhcore.common.http.strategy.xh.request;

/**
 * Entry to the request proxies; requests go through OkHttp.
 */
public abstract class XHRequestProxy {
    /**
     * Each call gives a new proxy, so no state is shared between requests.
     */
    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }
}
