/*
 * Chained setters configure one download, and request() builds a GET carrying the stored tags,
 * derives a client from XHRequestOkHttpProxy's shared one with any positive timeouts, and runs it
 * on OkHttp's threads or the calling thread. handle() either passes the response on or copies it
 * to disk, failed() starts one more try when asked before reporting, and post() delivers
 * callbacks. A volatile flag plus Call.cancel stops a running download.
 */
package com.xh.xhcore.common.http.strategy.xh.download;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.security.SingleDownloadSecurityConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One download through OkHttp. Type 0 saves the answer to the save path (through a ".tmp" file,
 * with progress) and reports the path; type 1 hands the open answer to successInner for the
 * caller to read.
 */
public class XHDownloadOkHttpProxy extends XHDownloadProxy {
    /**
     * Shared by all proxies, so each gets a distinct id counting from 1.
     */
    private static final AtomicInteger ID = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int mId = ID.incrementAndGet();
    private String mUrl;
    private String mSavePath;
    /**
     * Timeouts in ms; zero or less leaves the shared client's value.
     */
    private long mConnectTimeout;
    private long mReadTimeout;
    private long mWriteTimeout;
    private boolean mExchangeToMainThread = true;
    private boolean mIsAsync = true;
    /**
     * Default 0; any value other than 1 takes the save-to-file path in handle().
     */
    private int mDownloadType;
    /**
     * Volatile because cancel() may run on another thread while the copy loop reads it.
     */
    private volatile boolean mCanceled;
    /**
     * Replaced by each request(), including the retry, so cancel() reaches the latest call.
     */
    private Call mCall;
    private SingleDownloadSecurityConfig mSingleDownloadSecurityConfig;
    private XHRequestCallBack.XHDownloadCallBack mCallback;
    private boolean mDownloadAgainWhenFail;
    /**
     * Never reset, so the retry happens at most once for the life of this proxy.
     */
    private boolean mTriedAgain;
    /**
     * Keyed by type, so a second tag of the same class replaces the first.
     */
    private final Map<Class<?>, Object> mTags = new LinkedHashMap<>();

    public static XHDownloadOkHttpProxy createOkHttp() {
        return new XHDownloadOkHttpProxy();
    }

    public XHDownloadOkHttpProxy setUrl(String url) {
        mUrl = url;
        return this;
    }

    public XHDownloadOkHttpProxy setSavePath(String savePath) {
        mSavePath = savePath;
        return this;
    }

    public XHDownloadOkHttpProxy setConnectTimeout(long ms) {
        mConnectTimeout = ms;
        return this;
    }

    public XHDownloadOkHttpProxy setReadTimeout(long ms) {
        mReadTimeout = ms;
        return this;
    }

    public XHDownloadOkHttpProxy setWriteTimeout(long ms) {
        mWriteTimeout = ms;
        return this;
    }

    /**
     * One limit for connect, read and write, in ms.
     */
    public XHDownloadOkHttpProxy setTimeout(long ms) {
        mConnectTimeout = ms;
        mReadTimeout = ms;
        mWriteTimeout = ms;
        return this;
    }

    public XHDownloadOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        mExchangeToMainThread = exchangeToMainThread;
        return this;
    }

    public XHDownloadOkHttpProxy setIsAsync(boolean isAsync) {
        mIsAsync = isAsync;
        return this;
    }

    public boolean isAsync() {
        return mIsAsync;
    }

    /**
     * 0: save to the file; 1: hand over the open answer.
     */
    public XHDownloadOkHttpProxy setDownloadType(int downloadType) {
        mDownloadType = downloadType;
        return this;
    }

    /**
     * Whether a failed download (not a cancelled one) is started once more before the failure is
     * reported.
     */
    public XHDownloadOkHttpProxy setDownloadAgainWhenFail(boolean downloadAgainWhenFail) {
        mDownloadAgainWhenFail = downloadAgainWhenFail;
        return this;
    }

    /**
     * A tag the request carries, read back with {@code call.request().tag(type)} (for example
     * AllowUploadNetworkError).
     */
    public <T> XHDownloadOkHttpProxy tag(Class<? super T> type, T tag) {
        mTags.put(type, tag);
        return this;
    }

    public XHDownloadOkHttpProxy setCallback(XHRequestCallBack.XHDownloadCallBack callback) {
        mCallback = callback;
        return this;
    }

    public SingleDownloadSecurityConfig getSingleDownloadSecurityConfig() {
        return mSingleDownloadSecurityConfig;
    }

    public void setSingleDownloadSecurityConfig(SingleDownloadSecurityConfig config) {
        mSingleDownloadSecurityConfig = config;
    }

    /**
     * The request behind this proxy (the proxy itself).
     */
    public XHDownloadOkHttpProxy getBaseRequest() {
        return this;
    }

    public int getId() {
        return mId;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void cancel() {
        // Set before cancelling the call so the failure that follows is not retried and the copy
        // loop stops at its next chunk.
        mCanceled = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }

    public XHDownloadOkHttpProxy request() {
        Request request;
        try {
            Request.Builder requestBuilder = new Request.Builder().url(mUrl).get();
            for (Map.Entry<Class<?>, Object> tag : mTags.entrySet()) {
                requestBuilder.tag((Class<Object>) tag.getKey(), tag.getValue());
            }
            request = requestBuilder.build();
        } catch (IllegalArgumentException | NullPointerException e) {
            failed(-1, "bad url " + mUrl);
            return this;
        }
        // newBuilder keeps the shared client's pool and other settings; only positive timeouts
        // override them.
        OkHttpClient.Builder builder = XHRequestOkHttpProxy.getOkHttpClient().newBuilder();
        if (mConnectTimeout > 0) builder.connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS);
        if (mReadTimeout > 0) builder.readTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
        if (mWriteTimeout > 0) builder.writeTimeout(mWriteTimeout, TimeUnit.MILLISECONDS);
        mCall = builder.build().newCall(request);
        if (mIsAsync) {
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Also reached for a cancelled call; failed() then skips the retry because
                    // mCanceled is set.
                    failed(-1, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    handle(response);
                }
            });
        } else {
            try {
                handle(mCall.execute());
            } catch (IOException e) {
                failed(-1, e.getMessage());
            }
        }
        return this;
    }

    private void handle(Response response) {
        XHRequestCallBack.XHDownloadCallBack callback = mCallback;
        // This path neither checks the status nor closes the response: successInner gets it as it
        // came and must close it.
        if (mDownloadType == 1) {
            if (callback != null) {
                callback.successInner(response);
            }
            return;
        }
        try {
            // A non-2xx status reports its code and reason phrase, e.g. 404 and Not Found; the
            // finally still closes the response.
            if (!response.isSuccessful() || response.body() == null) {
                failed(response.code(), response.message());
                return;
            }
            File target = new File(mSavePath);
            File parent = target.getParentFile();
            // If the folders cannot be made, opening the temp file throws and the catch reports
            // it.
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            File temp = new File(mSavePath + ".tmp");
            // -1 when the server sends no length; progress then stays 0 throughout.
            long total = response.body().contentLength();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked after each read, so cancelling stops at the next chunk; the thrown
                    // IOException deletes the temp file in the catch.
                    if (mCanceled) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    // Example: 4096 of 8192 bytes gives 50; the multiply is done in long before
                    // dividing.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only a change of whole percent posts, so a known length gives at most about
                    // 101 updates and an unknown one a single update at 0.
                    if (callback != null && progress != lastProgress) {
                        lastProgress = progress;
                        double downloaded = done;
                        double size = total;
                        post(() -> callback.onProgress(progress, downloaded, size, mSavePath));
                    }
                }
            }
            // The old target goes first because File.renameTo may refuse to replace an existing
            // file.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                failed(-1, "cannot save " + mSavePath);
                return;
            }
            if (callback != null) {
                // successInner runs on this thread after the body has been consumed, and the
                // finally closes the response; success is then handed to post().
                callback.successInner(response);
                post(() -> callback.success(mSavePath));
            }
        } catch (IOException | RuntimeException e) {
            new File(mSavePath + ".tmp").delete();
            failed(-1, e.getMessage());
        } finally {
            response.close();
        }
    }

    private void failed(int code, String msg) {
        // The retry reruns request() with the same settings, and its own outcome is what gets
        // reported.
        if (mDownloadAgainWhenFail && !mTriedAgain && !mCanceled) {
            mTriedAgain = true;
            request();
            return;
        }
        XHRequestCallBack.XHDownloadCallBack callback = mCallback;
        if (callback != null) {
            post(() -> callback.failed(code, msg));
        }
    }

    private void post(Runnable runnable) {
        // Runs inline when main-thread delivery is off or this already is the main thread;
        // otherwise the runnable is queued for the main looper.
        if (mExchangeToMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(runnable);
        } else {
            runnable.run();
        }
    }
}
