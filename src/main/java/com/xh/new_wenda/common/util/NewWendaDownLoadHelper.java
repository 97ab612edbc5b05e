/*
 * Makes sure a remote file has a non-empty local copy and reports the outcome through a
 * caller-supplied callback. Stroke files must end in ".txt", and their text is read and delivered.
 * Micro-record files must end in ".cwp", and only their local path is delivered. Each request runs
 * its checks on the ThreadManager executor, names the local file after the last URL segment,
 * reuses that file when it exists and is non-empty, and otherwise hands the URL and target path to
 * DownloadFileManager.
 */
package com.xh.new_wenda.common.util;

import android.text.TextUtils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;

import frame.utils.FileUtil;

import java.io.File;

public class NewWendaDownLoadHelper {
    private static final String TAG = NewWendaDownLoadHelper.class.getSimpleName();

    /**
     * The callback may be null, and every branch checks for that. `path` is passed with the
     * derived file name to FilePathUtil.getStrokeFile to build the local target.
     */
    public static void loadStrokes(String strokeUrlStr,
                                               String path,
                                               final LoadStrokesCallBack callBack) {
        ThreadManager.getInstance().execute(() -> {
            // An empty URL or one without the ".txt" suffix is rejected with an empty error
            // message before any path is built or any download starts.
            if (TextUtils.isEmpty(strokeUrlStr) || !strokeUrlStr.endsWith(".txt")) {
                if (callBack != null)
                    callBack.loadStrokesFail("");
                return;
            }

            String strokeName = strokeUrlStr.substring(strokeUrlStr.lastIndexOf("/") + 1);
            String localStrokePath = FilePathUtil.getStrokeFile(path, strokeName);
            File strokeFile = new File(localStrokePath);
            // A zero-length file counts as missing and is fetched again, so only a file with
            // content is read as the cached result.
            if (strokeFile.exists() && strokeFile.length() > 0){
                if (callBack != null)
                    callBack.loadStrokesSuccess(FileUtil.readFile(localStrokePath));
            }else {
                DownloadFileManager.INSTANCE.downloadFile(strokeUrlStr,
                        localStrokePath, new DownloadFileManager.DownloadFileObserver() {
                            @Override
                            public void onStartDownload(boolean isSuccess) {

                            }

                            @Override
                            public void onDownloadSuccess(String localPath, Object[] objs) {
                                HLog.d(TAG, "笔迹下载完成，localPath：" + localPath);

                                // The file is read as a new ThreadManager task rather than inline
                                // in onDownloadSuccess, whichever thread delivers that callback.
                                ThreadManager.getInstance().execute(() -> {
                                    if (callBack != null)
                                        callBack.loadStrokesSuccess(FileUtil.readFile(localPath));
                                });
                            }

                            @Override
                            public void onDownloadFailed(int code, String errorMessage) {
                                // The caller is notified before the failure is logged, and no
                                // partial file check is made here.
                                if (callBack != null)
                                    callBack.loadStrokesFail(errorMessage);
                                HLog.e(TAG, "笔迹下载失败：code: " + code + "msg: " + errorMessage);
                            }

                            @Override
                            public void onDownloadProgress(int progress) {

                            }
                        });
            }
        });
    }

    /**
     * Same flow as loadStrokes, but it delivers the local path instead of the file contents. The
     * directory comes from FilePathUtil.getMicroRecordPath, not from the caller.
     */
    public static void downLoadMicroPath(String pathUrl,
                                         final DownLoadCallBack callBack) {
        ThreadManager.getInstance().execute(() -> {
            // Only ".cwp" URLs pass; anything else fails at once with an empty message.
            if (TextUtils.isEmpty(pathUrl) || !pathUrl.endsWith(".cwp")) {
                if (callBack != null)
                    callBack.downloadFail("");
                return;
            }

            String strokeName = pathUrl.substring(pathUrl.lastIndexOf("/") + 1);
            String localStrokePath = FilePathUtil.getMicroRecordPath() + "/" + strokeName;
            File strokeFile = new File(localStrokePath);
            if (strokeFile.exists() && strokeFile.length() > 0){
                if (callBack != null)
                    callBack.downloadSuccess(localStrokePath);
            }else {
                DownloadFileManager.INSTANCE.downloadFile(pathUrl,
                        localStrokePath, new DownloadFileManager.DownloadFileObserver() {
                            @Override
                            public void onStartDownload(boolean isSuccess) {

                            }

                            @Override
                            public void onDownloadSuccess(String localPath, Object[] objs) {
                                HLog.d(TAG, "微录下载完成，localPath：" + localPath);
                                // Unlike loadStrokes, success is reported directly on the
                                // observer's callback thread, because nothing is read from disk
                                // here.
                                if (callBack != null)
                                    callBack.downloadSuccess(localPath);
                            }

                            @Override
                            public void onDownloadFailed(int code, String errorMessage) {
                                if (callBack != null)
                                    callBack.downloadFail(errorMessage);
                                HLog.e(TAG, "微录下载失败：code: " + code + "msg: " + errorMessage);
                            }

                            @Override
                            public void onDownloadProgress(int progress) {

                            }
                        });
            }
        });
    }

    /**
     * loadStrokesSuccess receives the full text of the stroke file. loadStrokesFail receives the
     * downloader's message, or "" for a rejected URL.
     */
    public interface  LoadStrokesCallBack{
        void loadStrokesSuccess(String strokesStr);
        void loadStrokesFail(String errorMessage);
    }

    /**
     * downloadSuccess receives the local file path, whether cached or freshly downloaded.
     * downloadFail receives the downloader's message, or "" for a rejected URL.
     */
    public interface DownLoadCallBack{
        void downloadSuccess(String localPath);
        void downloadFail(String errorMessage);
    }
}
