/*
 * Fetches a remote note, micro-record or audio file into a folder chosen by its suffix, reusing a
 * non-empty local copy when one exists. The existence check and the download start on a
 * ThreadManager worker. On success audio and micro-record files report only their local path,
 * while text files are read from disk and their content is posted to the main thread through
 * Utils.sHandler. Callers pick the matching overload of LoadFileCallBack for the suffix they pass.
 */
package com.xh.common.helper;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewUtils;

import frame.utils.FileUtil;

import java.io.File;

public class FileDownLoadUtils {
    private static final String TAG = "FileDownLoadUtils";

    public static String TYPE_AMR = ".amr";
    public static String TYPE_CWP = ".cwp";
    public static String TYPE_TXT = ".txt";

    /**
     * Filled once at class load, mapping each suffix to the folder its downloads are stored in.
     */
    private static ArrayMap<String, String> mPathArrayMap = new ArrayMap<>();

    static {
        mPathArrayMap.put(TYPE_TXT, FilePathUtil.getNotePath());
        mPathArrayMap.put(TYPE_CWP, FilePathUtil.getMicroRecordPath());
        mPathArrayMap.put(TYPE_AMR, FilePathUtil.getAudioPath());
    }

    /**
     * 下载文件，本地已存在时直接回调
     *
     * @param url      文件地址
     * @param type     文件后缀类型
     * @param callBack 结果回调
     */
    public static void downLoadFile(String url, String type, LoadFileCallBack callBack) {
        ThreadManager.getInstance().execute(() -> {
            // A URL that does not end with the requested suffix is rejected with an empty failure
            // message.
            if (TextUtils.isEmpty(url) || !url.endsWith(type)) {
                if (callBack != null) {
                    callBack.loadFileFail("");
                }
                return;
            }
            // For ".../notes/a.txt" with type ".txt", fileName is "a.txt" and the target is the
            // note folder path followed by "a.txt".
            final String fileName = url.substring(url.lastIndexOf("/") + 1);
            final String strokesPath = mPathArrayMap.get(type) + fileName;
            File file = new File(strokesPath);
            // A zero-length file counts as missing and is downloaded again.
            if (file.exists() && file.length() > 0) {
                if (callBack != null) {
                    loadFileSuccess(type, callBack, strokesPath);
                }
                return;
            }
            DownloadFileManager.INSTANCE.downloadFile(url, strokesPath, new DownloadFileManager.DownloadFileObserver() {

                @Override
                public void onStartDownload(boolean isBin) {

                }

                @Override
                public void onDownloadProgress(int progress) {

                }

                @Override
                public void onDownloadSuccess(String localPath, Object[] params) {
                    HLog.d(TAG, "文件下载完成，localPath：" + localPath);
                    if (callBack != null) {
                        loadFileSuccess(type, callBack, strokesPath);
                    }
                }

                @Override
                public void onDownloadFailed(int code, String msg) {
                    if (callBack != null) {
                        callBack.loadFileFail(msg);
                    }
                    HLog.e(TAG, "文件下载失败：code: " + code + "msg: " + msg);
                }
            });
        });
    }

    private static void loadFileSuccess(String type, LoadFileCallBack callBack, String strokesPath) {
        // Binary types get the path on the calling thread; text types get content plus path.
        if (TextUtils.equals(type, TYPE_AMR) || TextUtils.equals(type, TYPE_CWP)) {
            callBack.loadFileSuccess(strokesPath);
        } else if (TextUtils.equals(type, TYPE_TXT)) {
            // Keeps the file read off the main thread; either way the callback itself runs on the
            // main thread.
            if (ViewUtils.isMainThread()) {
                ThreadManager.getInstance().execute(() -> readFileChangeToMainThread(callBack, strokesPath));
            } else {
                readFileChangeToMainThread(callBack, strokesPath);
            }
        }
    }

    private static void readFileChangeToMainThread(LoadFileCallBack callBack, String strokesPath) {
        String content = FileUtil.readFile(strokesPath);
        Utils.sHandler.post(() -> callBack.loadFileSuccess(content,strokesPath));
    }


    public interface LoadFileCallBack {
        /**
         * Both success overloads are empty defaults, so only loadFileFail must be implemented.
         */
        default void loadFileSuccess(String filePath) {

        }

        default void loadFileSuccess(String content, String filePath) {

        }

        void loadFileFail(String msg);
    }

}
