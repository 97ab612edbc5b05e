package com.xh.xhcore.common.http;

import okhttp3.Response;

/**
 * Callbacks of the request, download and upload proxies.
 */
public class XHRequestCallBack {
    /**
     * Answer of a request; T is what the answer body is read into (String: the body as it is).
     */
    public abstract static class HttpCallBack<T> {
        /** The body of a failed answer (the server's business error), set before {@link #failed}. */
        public String businessErrorMsg;
        /** The request that answers this callback (its HTTP status code, ...). */
        public com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy xhBaseRequestProxy;

        public abstract void success(T t);

        public abstract void failed(int code, String msg);
    }

    /**
     * Answer of a download to a file.
     */
    public abstract static class XHDownloadCallBack {
        /**
         * filePath is where the downloaded file was written.
         */
        public abstract void success(String filePath);

        public abstract void failed(int errorCode, String errorMsg);

        /**
         * The server's answer; for a streamed download its body is still to be read.
         */
        public void successInner(Response response) {
        }

        /**
         * Optional; the default ignores it. The order here is downloaded size, then total size.
         */
        public void onProgress(int progress, double downloadSize, double totalSize, String downloadFilePath) {
        }
    }

    /**
     * Answer of an upload: the uploaded file's URL.
     */
    public abstract static class XHUploadCallBack {
        public abstract void success(int code, String filePath);

        public abstract void failed(int code, String msg);

        /**
         * Optional. The order here is total size, then current size, the reverse of the download
         * callback.
         */
        public void onProgress(int flag, double totalSize, double currentSize, String fileName) {
        }
    }
}
