package com.xh.xhcore.common.http.strategy.xh.upload;

/**
 * Entry to the upload proxies; uploads go through OkHttp.
 */
public abstract class XHUploadProxy {
    public static XHUploadOkHttpProxy createOkHttp() {
        return new XHUploadOkHttpProxy();
    }
}
