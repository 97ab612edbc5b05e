package com.xh.xhcore.common.http.strategy.xh.download;

/**
 * Entry to the download proxies; downloads go through OkHttp.
 */
public abstract class XHDownloadProxy {
    /**
     * Same as XHDownloadOkHttpProxy.createOkHttp; each call gives a fresh download that has not
     * started.
     */
    public static XHDownloadOkHttpProxy createOkHttp() {
        return new XHDownloadOkHttpProxy();
    }
}
