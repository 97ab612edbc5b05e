package com.xh.common.http;

/**
 * Turns a stored file url into the address it is downloaded from, the same way HttpBaseDownload
 * resolves it.
 */
public class HttpGetDownload {

    public abstract static class BaseGetDownloadCallBack {
        public abstract void onSuccess(String address);
    }

    /**
     * Answers at once on the calling thread; with a null callBack the url is not resolved at all.
     */
    public static void getDownloadUrl(String url, BaseGetDownloadCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess(HttpBaseReq.joinUrl("", url));
        }
    }
}
