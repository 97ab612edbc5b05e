/*
 * Fetches one image for Glide by running a blocking download through the file service and handing
 * Glide the response body as a stream. loadData configures the request in beforeStart and captures
 * the OkHttp body in successInner, then returns the stream set there. cleanup closes both the
 * stream and the body afterwards. Download failures are only logged, so they reach Glide as a null
 * stream, which becomes an IOException naming the URL.
 */
package com.zalnerex.service.glidemodule;

import android.os.Environment;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.util.XHStringUtil;
import com.zalnerex.service.file.AbsFileService;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide盒子加载逻辑实现
 */

public class XHStreamFetcher implements DataFetcher<InputStream> {

    public static final String TAG = "XHStreamFetcher";


    private AbsFileService fileService;
    private final GlideUrl url;
    /**
     * Set only by successInner during a load; it stays null if the download fails or the response
     * has no body, and loadData treats that as failure.
     */
    private InputStream stream = null;

    private ResponseBody responseBody;

    private long timeout;

    public XHStreamFetcher(AbsFileService fileService, GlideUrl url, long timeout) {
        this.fileService = fileService;
        this.url = url;
        this.timeout = timeout;
        LogUtils.i(TAG, "Load imgUrl = " + url + " and timeout : " + timeout);
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        // Both a thrown exception and a null result are reported through onLoadFailed, so failures
        // reach Glide through the callback rather than being thrown to it.
        try {
            InputStream data = loadData(priority);
            if (data != null) {
                callback.onDataReady(data);
            } else {
                callback.onLoadFailed(new IOException("no data for " + url));
            }
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    private InputStream loadData(Priority priority) throws Exception {
        LogUtils.i(TAG, "loadData priority: " + priority);
        // A blank URL skips the download entirely and returns null.
        if (XHStringUtil.isEmpty(url.toStringUrl())) {
            return null;
        }
        // The same fixed target path under external storage is used for every fetcher; the data
        // Glide receives comes from the response stream, and the path is only passed along in the
        // request.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalnerex/image/glide.jpg";
        // synchronous download: the callbacks fill in the stream before download() returns
        fileService.download(new FileServiceStatus.DownRequest(url.toStringUrl(), path), new FileServiceCallback.Download() {
            @Override
            public void beforeStart(boolean download, XHDownloadOkHttpProxy downloadRequest) {
                LogUtils.i(TAG, "Download Url From Box = " + download);
                // Only timeouts above 10000 are applied: with 15000 the request gets 15000, while
                // 8000 or the factory default of 0 leaves the request's own timeout unchanged.
                if(timeout > 10 * 1000){
                    downloadRequest.setTimeout(timeout);
                }
                downloadRequest.setDownloadType(1);
                downloadRequest.setIsAsync(false);
            }

            // Nothing to do here; the stream Glide receives is captured in successInner.
            @Override
            public void success(String path) {

            }

            @Override
            public void failed(int what, String failedMsg) {
                LogUtils.i(TAG, "code" + what + "  msg" + failedMsg);
            }

            @Override
            public void successInner(Response response) {
                LogUtils.i(TAG, response.toString());
                super.successInner(response);
                if(response != null){
                    responseBody = response.body();
                    if(responseBody != null){
                        // The byte stream is wrapped with the body's declared length, and the body
                        // is kept in a field so cleanup can close it.
                        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), responseBody.contentLength());
                    }
                }
            }
        });
        return stream;
    }

    @Override
    public void cleanup() {
        // The stream is closed before the body inside a single try, so if closing the stream
        // throws, the body close is skipped and the error is only printed.
        try {
            if (stream != null){
                stream.close();
            }
            if (responseBody != null){
                responseBody.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same cache key Glide uses for this URL.
     */
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the bytes came over the network, which Glide takes into account when
        // deciding what to cache on disk.
        return DataSource.REMOTE;
    }
}
