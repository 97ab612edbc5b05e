package com.xh.common.http;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a local path (through a ".tmp" file renamed when complete). Urls on
 * *.example hosts go to the xh.server setting. Callbacks run on the main thread.
 */
public class HttpBaseDownload {
    private static final String TAG = "HttpBaseDownload";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public abstract static class BaseDownloadCallBack {
        /** Called before the transfer starts; the proxy is null when the download runs without one. */
        public void beforeStart(int code, XHDownloadOkHttpProxy proxy) {
        }

        public abstract void onSuccess(String savePath);

        public abstract void onFailed(int code, String msg);

        /** Progress of the transfer: total and now in bytes (total is -1 when unknown). */
        public void onProgress(int id, double total, double now, String jsonParam) {
        }
    }

    /**
     * isCover: download even when savePath already holds a file; otherwise an existing non-empty
     * file is taken as it is.
     */
    public static void download(String url, String savePath, boolean isCover, BaseDownloadCallBack callBack) {
        File target = new File(savePath);
        // An existing but empty file is downloaded again even without isCover.
        if (!isCover && target.exists() && target.length() > 0) {
            // This is posted rather than called, so onSuccess always runs on the main thread, as
            // on the download path.
            Utils.sHandler.post(() -> callBack.onSuccess(savePath));
            return;
        }
        // beforeStart runs on the calling thread, always with a null proxy.
        callBack.beforeStart(0, null);
        Utils.mostExecutor.execute(() -> {
            // Writing to .tmp stops a half-written file from passing a later call's
            // exists-and-non-empty check.
            File tmp = new File(savePath + ".tmp");
            try {
                Request request = new Request.Builder().url(HttpBaseReq.joinUrl("", url)).get().build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        int code = response.code();
                        Utils.sHandler.post(() -> callBack.onFailed(code, "下载失败 HTTP " + code));
                        return;
                    }
                    if (target.getParentFile() != null) {
                        // The mkdirs result is not checked. If the folder is still missing,
                        // opening the tmp file throws an IOException and the download fails below.
                        target.getParentFile().mkdirs();
                    }
                    double total = body.contentLength();
                    long now = 0;
                    long lastStep = -1;
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            now += read;
                            // Progress is posted only when the step changes. With a known length
                            // that is once per whole percent (1 MB of 4 MB is step 25); otherwise
                            // it is once per 256 KB.
                            long step = total > 0 ? (long) (now * 100 / total) : now / (256 * 1024);
                            if (step != lastStep) {
                                lastStep = step;
                                final double done = now;
                                Utils.sHandler.post(() -> callBack.onProgress(0, total, done, ""));
                            }
                        }
                    }
                }
                if (target.exists()) {
                    // The old file goes first because File.renameTo may not replace an existing
                    // file.
                    target.delete();
                }
                if (!tmp.renameTo(target)) {
                    throw new IOException("rename failed " + savePath);
                }
                Utils.sHandler.post(() -> callBack.onSuccess(savePath));
            } catch (IOException | IllegalArgumentException e) {
                // The partial .tmp is removed so a retry starts from nothing.
                tmp.delete();
                HLog.e(TAG, "download " + url + " failed: " + e.getMessage());
                // Both network errors and bad urls report code -1.
                Utils.sHandler.post(() -> callBack.onFailed(-1, String.valueOf(e.getMessage())));
            }
        });
    }
}
