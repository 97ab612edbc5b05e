/*
 * Uploads one file through an UploadOkHttp that holds the settings and does the transfer. The
 * setters pass values on to it, adding Domain and ExtraPath headers only when they have content.
 * request() runs upload on a new thread or on the caller's thread, as the async flag says, and
 * upload reports through post, which moves callback calls to the main thread when asked.
 */
package com.xh.xhcore.common.http.strategy.xh.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.okhttp.upload.UploadOkHttp;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * One file upload: the file goes to the url as multipart, with the domain and the extra path
 * folders as headers; the callback gets the file's URL (on the main thread unless told otherwise).
 */
public class XHUploadOkHttpProxy extends XHUploadProxy {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One per proxy; getBaseRequest exposes it so callers can set what this proxy does not.
     */
    private final UploadOkHttp mUpload = new UploadOkHttp();
    private boolean mExchangeToMainThread = true;
    private XHRequestCallBack.XHUploadCallBack mCallback;

    public static XHUploadOkHttpProxy createOkHttp() {
        return new XHUploadOkHttpProxy();
    }

    public XHUploadOkHttpProxy setUrl(String url) {
        mUpload.setUrl(url);
        return this;
    }

    public XHUploadOkHttpProxy setLocalPath(String localPath) {
        mUpload.setLocalPath(localPath);
        return this;
    }

    public XHUploadOkHttpProxy setTimeout(long timeout) {
        mUpload.setTimeout(timeout);
        return this;
    }

    public XHUploadOkHttpProxy setIsAsync(boolean isAsync) {
        mUpload.setIsAsync(isAsync);
        return this;
    }

    public XHUploadOkHttpProxy setDomain(String domain) {
        // A null or empty domain adds no header.
        if (!TextUtils.isEmpty(domain)) {
            mUpload.addHeader("Domain", domain);
        }
        return this;
    }

    /**
     * Folders the file is kept under on the server ("a/b").
     */
    public XHUploadOkHttpProxy setAliyunExtraPath(List<String> extraPath) {
        if (extraPath != null && !extraPath.isEmpty()) {
            // ["a","b"] gives the header value "a/b"; a null or empty list adds nothing.
            mUpload.addHeader("ExtraPath", TextUtils.join("/", extraPath));
        }
        return this;
    }

    public XHUploadOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        mExchangeToMainThread = exchangeToMainThread;
        return this;
    }

    public XHUploadOkHttpProxy setCallback(XHRequestCallBack.XHUploadCallBack callback) {
        mCallback = callback;
        return this;
    }

    public UploadOkHttp getBaseRequest() {
        return mUpload;
    }

    public XHUploadOkHttpProxy request() {
        if (mUpload.isAsync()) {
            // Each async request starts its own plain thread; no pool is used.
            new Thread(this::upload, "XHUpload").start();
        } else {
            upload();
        }
        return this;
    }

    private void upload() {
        XHRequestCallBack.XHUploadCallBack callback = mCallback;
        // String.valueOf turns a null path into "null", so File is never built from null; a
        // missing file then has length 0.
        String fileName = new File(String.valueOf(mUpload.getLocalPath())).getName();
        try {
            double size = new File(String.valueOf(mUpload.getLocalPath())).length();
            // Blocks until the upload ends and returns the file's URL; only IOException is turned
            // into a failure call.
            String url = mUpload.execute();
            if (callback != null) {
                // Progress is reported once, as complete (size of size), and then success with
                // 200; posts keep their order, so progress arrives first.
                post(() -> callback.onProgress(1, size, size, fileName));
                post(() -> callback.success(200, url));
            }
        } catch (IOException e) {
            if (callback != null) {
                post(() -> callback.failed(-1, e.getMessage()));
            }
        }
    }

    private void post(Runnable runnable) {
        // Posts only when asked and off the main thread; otherwise the call runs inline.
        if (mExchangeToMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(runnable);
        } else {
            runnable.run();
        }
    }
}
