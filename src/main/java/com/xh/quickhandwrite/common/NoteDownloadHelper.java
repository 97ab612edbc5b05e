/*
 * Loads the text of a handwritten-note file for a caller. It reads a copy already in the
 * quick-write note folder when that copy exists and is non-empty; otherwise it first downloads the
 * file from the given path into that folder. A static busy flag turns away new calls while one
 * load is running, and a progress dialog is shown for the whole load. Both are reset on every
 * finishing path before the listener is told. Download results are posted to the main handler
 * before the listener sees them.
 */
package com.xh.quickhandwrite.common;

import android.text.TextUtils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.xhcore.common.base.XhBaseApplication;

import frame.utils.FileUtil;

import java.io.File;

//下载手写笔记帮助类
public class NoteDownloadHelper {
    /**
     * Shared by all callers. It is set when a load starts and cleared on the local read result, on
     * download success and on download failure.
     */
    private static boolean isDownloading = false;

    public static void readNoteFile(String path, String filename, NoteDownloadListener listener) {
        // A call made during a running load returns at once without calling its listener, so that
        // caller gets no answer.
        if (isDownloading){
            return;
        }
        String absolutePath = FilePathUtil.getQuickWriteNotePath() + "/" + filename;
        File file = new File(absolutePath);
        CommonDialogHelper.getInstance().showProgress();
        isDownloading = true;
        long l = System.currentTimeMillis();
        // An empty file counts as missing and is downloaded again to the same path.
        if (file.exists() && file.length() > 0) {
            HLog.d("NoteDownloadHelper", "加载本地笔记文件 " + absolutePath);
            // The stored file is read inside call(), and onResult passes the text to the listener
            // without posting to the main handler.
            new AbstractRxAsyncTask<String>() {

                @Override
                protected String call() {
                    return FileUtil.readFile(absolutePath);
                }

                @Override
                protected void onResult(String result) {
                    long l1 = System.currentTimeMillis();
                    HLog.d("NoteDownloadHelper", "本地 " + "读取笔记 结束: " + " " + l1 + " 耗时: " + (l1 - l));
                    CommonDialogHelper.getInstance().hideProgress();
                    isDownloading = false;
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }
            }.execute();
        } else {
            HLog.d("NoteDownloadHelper", "下载文件url " + " " + path);
            HttpBaseDownload.download(path, absolutePath, false, new HttpBaseDownload.BaseDownloadCallBack() {
                @Override
                public void onSuccess(String filePath) {
                    long l1 = System.currentTimeMillis();
                    HLog.d("NoteDownloadHelper", "下载 " + "读取笔记 结束: " + " " + l1 + " 耗时: " + (l1 - l));
                    // The downloaded file is read inside this callback, and its text may be empty;
                    // the log below records whether it is.
                    String note = FileUtil.readFile(filePath);
                    long l2 = System.currentTimeMillis();
                    HLog.d("NoteDownloadHelper", "下载 " + "读取笔记 结束1: " + " " + l1 + " 耗时: " + (l2 - l1));
                    HLog.d("NoteDownloadHelper", "下载文件成功 filePath " + filePath + " note 是否为空 : " + TextUtils.isEmpty(note));
                    CommonDialogHelper.getInstance().hideProgress();
                    isDownloading = false;
                    XhBaseApplication.mMainHandler.post(() -> {
                        if (listener != null) {
                            listener.onSuccess(note);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    HLog.d("NoteDownloadHelper", "下载文件失败" + "code: " + code + " msg: " +
                            msg);
                    CommonDialogHelper.getInstance().hideProgress();
                    isDownloading = false;
                    // Deleting the file on failure stops a partial download from being taken as a
                    // stored copy by the next call, which checks only existence and length.
                    FileUtil.deleteFile(absolutePath);
                    XhBaseApplication.mMainHandler.post(() -> {
                        if (listener != null) {
                            listener.onFailed(code, msg);
                        }
                    });
                }
            });
        }
    }

    public interface NoteDownloadListener {

        /**
         * Receives the note text, which may be empty on the download path.
         */
        void onSuccess(String list);

        void onFailed(int code, String msg);
    }

    public static boolean isDownloading() {
        return isDownloading;
    }
}
