/*
 * Glide data fetcher that supplies an InputStream for a GlideUrl by running the HttpBaseDownload
 * helper rather than a direct OkHttp call. loadData keeps Glide's callback and configures the
 * download in beforeStart. It passes the OkHttp Response from successInner to checkResponseBody,
 * which hands a successful body to onDataReady as a length-checked stream or reports a failure.
 * The stream and body are kept in fields so that cleanup can close them after Glide has read the
 * data. The OkHttp Callback methods feed the same checkResponseBody path.
 */
package com.xh.business_module.glide.okhttp;

import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpGlideStreamFetcher implements DataFetcher<InputStream>, Callback {
    private static final String TAG = OkHttpGlideStreamFetcher.class.getSimpleName();
    /**
     * Value handed to the download proxy's setTimeout in beforeStart.
     */
    private static final int TIMEOUT = 3000;
    private final GlideUrl url;
    /**
     * Set in checkResponseBody and closed in cleanup; it is kept so the body stays open while
     * Glide reads the stream.
     */
    private ResponseBody responseBody;
    private InputStream stream;
    /**
     * Callback of the current loadData call; the download and OkHttp callbacks report through it,
     * so loadData must have run before them.
     */
    private DataCallback<? super InputStream> mCallback;

    public OkHttpGlideStreamFetcher(GlideUrl url) {
        LLog.d(TAG, "OkHttpGlideStreamFetcher: url=" + url);
        this.url = url;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        mCallback = callback;
        try {
            // For an empty URL the method returns without calling the callback, so Glide receives
            // neither data nor a failure.
            if (XHStringUtil.isEmpty(url.toStringUrl())) {
                return;
            }
            // Destination path under external storage passed to the download helper; it is the
            // same for every request.
            String tmpGlideCacheFileSavePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/exampleapp/image/glide.jpg";

            HttpBaseDownload.download(url.toStringUrl(),
                    tmpGlideCacheFileSavePath,
                    false, new HttpBaseDownload.BaseDownloadCallBack() {

                        // Left empty because data reaches Glide from successInner instead.
                        @Override
                        public void onSuccess(String filePath) {
                        }


                        // Wraps the helper's code and message in an HttpException so Glide sees an
                        // HTTP-style failure.
                        @Override
                        public void onFailed(int code, String msg) {
                            HLog.e(TAG, "onFailed: code: "
                                    + code + " msg: " + msg);

                            if (mCallback != null) {
                                mCallback.onLoadFailed(new HttpException(msg, code));
                            }
                        }

                        @Override
                        public void beforeStart(int downloadType, XHDownloadOkHttpProxy okHttpProxy) {
                            super.beforeStart(downloadType, okHttpProxy);
                            HLog.d(TAG, "beforeStart: downloadType: " + downloadType);

                            // 下载配置：超时、下载类型、同步执行
                            okHttpProxy.setTimeout(TIMEOUT);
                            okHttpProxy.setDownloadType(1);
                            okHttpProxy.setIsAsync(false);
                        }

                        @Override
                        public void successInner(Response response) {
                            // The superclass runs first, then the response is turned into a stream
                            // for Glide.
                            super.successInner(response);
                            HLog.d(TAG, "successInner: response = " + response);
                            checkResponseBody(response);
                        }
                    }
            );

        } catch (Exception exception) {
            // Any exception from the path lookup or from starting the download is reported to
            // Glide as a load failure.
            exception.printStackTrace();
            callback.onLoadFailed(exception);
        }
    }

    /**
     * A null response does nothing, and a non-2xx response reports an HttpException with its
     * status message and code. On success the body stream is wrapped in ContentLengthInputStream,
     * so a read that ends short of the declared length fails. For example, a declared length of
     * 2048 with only 1000 bytes read gives an IOException rather than a truncated image. A null
     * body makes checkNotNull throw.
     */
    private void checkResponseBody(Response response) {
        if (null != response) {
            responseBody = response.body();
            if (response.isSuccessful()) {
                long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
                stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
                mCallback.onDataReady(stream);
            } else {
                mCallback.onLoadFailed(new HttpException(response.message(), response.code()));
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Logged only when debug logging is enabled for the tag; the failure goes to Glide's
        // callback in every case.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "OkHttp failed to obtain result", e);
        }
        mCallback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        checkResponseBody(response);
    }

    @Override
    public void cleanup() {
        // Closes the stream and then the body; an IOException is swallowed, so cleanup never
        // throws it.
        try {
            if (stream != null) {
                stream.close();
            }
            if (responseBody != null) {
                responseBody.close();
            }
        } catch (IOException e) {
            // Ignored
        }
    }

    /**
     * Takes no action, so a download that has already started runs to its end.
     */
    @Override
    public void cancel() {
        // Do nothing
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * REMOTE marks the data as coming from the network, which Glide's disk cache strategy uses to
     * decide whether to cache the source.
     */
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
