/*
 * Fetches a question note's paint file into a local folder and reports the result through a
 * callback. If a file with the name built from the URL already exists, no download happens.
 * Otherwise the HTTP download callback sets the note's paint path and notifies the listener held
 * in the static field.
 */
package com.xh.questionstu.viewmodel.task;

import com.xh.common.http.HttpBaseDownload;
import com.xh.questionstu.data.bean.QuesStuNote;

import frame.utils.FileUtil;

import java.io.File;

/**
 * <br>描述: 下载画笔
 */
public class DownPaintTask {

    /**
     * Shared by all calls. Each downPaint replaces it, so a download still pending from an earlier
     * call reports to the newest listener.
     */
    private static OnDownResultListener mResultListener;

    /**
     * Once this is null, pending download callbacks do nothing, and that includes not setting the
     * note's paint path.
     */
    public static void clearAll() {
        mResultListener = null;
    }

    public static void downPaint(QuesStuNote quesStuNote, String saveFolderPath, OnDownResultListener listener) {
        String url = quesStuNote.getPaintUrl();
        String filename = FileUtil.getFileName(url) + "." + FileUtil.getFileExtension(url);
        String saveFilePath = saveFolderPath + File.separator + filename;
        mResultListener = listener;
        if (new File(saveFilePath).exists()) {
            quesStuNote.setPaintPath(saveFilePath);
            if (mResultListener != null) {
                mResultListener.onDownResult(true, quesStuNote, "");
            }
            return;
        }
        HttpBaseDownload.download(url, saveFilePath, false, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                if (mResultListener != null) {
                    quesStuNote.setPaintPath(saveFilePath);
                    mResultListener.onDownResult(true, quesStuNote, "下载文件成功");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (mResultListener != null) {
                    mResultListener.onDownResult(false, quesStuNote, msg);
                }
            }
        });

    }

    public interface OnDownResultListener {
        void onDownResult(boolean isSuccess, QuesStuNote quesStuNote, String resultMsg);
    }
}
