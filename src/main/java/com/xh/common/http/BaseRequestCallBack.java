package com.xh.common.http;

/**
 * Answer of an HttpBaseReq request, delivered on the main thread (on the calling thread for the
 * sync variant). T is the type the JSON answer is read into; String (or a raw callback) gets the
 * body text as it came.
 */
public abstract class BaseRequestCallBack<T> {
    /**
     * Never null, because setHttpMsg stores empty text in place of null.
     */
    private String mHttpMsg = "";

    /** The HTTP answer arrived and was read into T. */
    public abstract void successCallBack(T t);

    /** The request failed: code is the HTTP status, or -1 when the server could not be reached. */
    public void failedCallBack(int code, String msg) {
        // An override drops this log line unless it calls super.
        android.util.Log.e("BaseRequestCallBack", "failed code:" + code + " msg:" + msg + " " + mHttpMsg);
    }

    /** Hands an answer to successCallBack (used by the offline cache reader). */
    public void success(T t) {
        successCallBack(t);
    }

    /** Hands a failure to failedCallBack (used by the offline cache reader). */
    public void failed(int code, String msg) {
        failedCallBack(code, msg);
    }

    /** What was asked and answered (method, url, status, body), for logs and error reports. */
    public String getHttpMsg() {
        return mHttpMsg;
    }

    /**
     * HttpBaseReq sets this just before each success or failure callback.
     */
    void setHttpMsg(String httpMsg) {
        mHttpMsg = httpMsg == null ? "" : httpMsg;
    }
}
