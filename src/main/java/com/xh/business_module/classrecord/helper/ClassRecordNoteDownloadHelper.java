/*
 * Loads a note's text for a url and file name. It reads a cached copy under the quick-write note
 * directory when that copy is non-empty, and otherwise downloads the file to that path first. A
 * static busy flag makes any call made while a load is in progress return without a callback. Each
 * completion path hides the progress dialog and clears the flag before notifying the listener.
 * Download results are posted to the main handler.
 */
package com.xh.business_module.classrecord.helper;

import android.text.TextUtils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.xhcore.common.base.XhBaseApplication;

import frame.utils.FileUtil;

import java.io.File;

/**
 * 下载笔记文件
 */
public class ClassRecordNoteDownloadHelper {
    /**
     * Shared by all callers; it is set before a load starts and cleared on its success or failure
     * path, and it is the only guard against overlapping loads.
     */
    private static boolean isDownloading;

    /**
     * 回调接口
     */
    public interface NoteDownloadListener{
        void onSuccess(String note);

        void onFailed(int errorCode, String errorMsg);
    }

    /**
     * 读取笔记文件，如存在读本地，没有则下载
     */
    public static void readNoteFile(String url, String fileName, NoteDownloadListener listener){
        // A call made while a load is running is dropped silently, and its listener is never
        // called, so callers must not wait on it.
        if (isDownloading){
            return;
        }

        // The cache path depends only on fileName, so two urls given the same fileName share one
        // cached file.
        String filePath = FilePathUtil.getQuickWriteViewNotePath() + "/" + fileName;
        File file = new File(filePath);

        CommonDialogHelper.getInstance().showProgress();
        isDownloading = true;

        // Used only to log elapsed time on each path.
        long startTime = System.currentTimeMillis();

        // A zero-length file counts as absent, so an empty leftover is downloaded again rather
        // than returned as an empty note.
        if (file.exists() && file.length() > 0){
            HLog.d("NoteDownloadHelper", "加载本地笔记文件 " + filePath);
            new AbstractRxAsyncTask<String>() {
                @Override
                protected String call() {
                    return FileUtil.readFile(filePath);
                }

                @Override
                protected void onResult(String note) {
                    long endTime = System.currentTimeMillis();
                    HLog.d("NoteDownloadHelper", "本地 读取笔记 结束:  " + endTime + " 耗时: " + (endTime - startTime));
                    CommonDialogHelper.getInstance().hideProgress();
                    // The flag is cleared before the listener runs, so the listener may start
                    // another read.
                    isDownloading = false;

                    if (listener != null){
                        listener.onSuccess(note);
                    }
                }
            }.execute();
        } else {
            HLog.d("NoteDownloadHelper", "下载文件url  " + url);
            HttpBaseDownload.download(url, filePath, false, new HttpBaseDownload.BaseDownloadCallBack() {
                @Override
                public void onSuccess(String path) {
                    long endTime = System.currentTimeMillis();
                    HLog.d("NoteDownloadHelper", "下载 读取笔记 结束:  " + endTime + " 耗时: " + (endTime - startTime));
                    // The downloaded file is read here, so the listener gets the note text rather
                    // than the path; the file stays on disk, and later calls take the local
                    // branch.
                    String note = FileUtil.readFile(path);

                    HLog.d("NoteDownloadHelper", "下载 读取笔记 结束1:  " + endTime + " 耗时: " + (System.currentTimeMillis() - endTime));

                    String strNote = note;
                    HLog.d("NoteDownloadHelper", "下载文件成功 filePath " + path + " note 是否为空 : " + TextUtils.isEmpty(note));
                    CommonDialogHelper.getInstance().hideProgress();
                    isDownloading = false;
                    // Both download outcomes reach the listener through the main handler, after
                    // the flag and the dialog are already reset.
                    XhBaseApplication.mMainHandler.post(()->{
                        if (listener != null){
                            listener.onSuccess(strNote);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    HLog.d("NoteDownloadHelper", "下载文件失败code: " + code + " msg: " + msg);
                    CommonDialogHelper.getInstance().hideProgress();
                    isDownloading = false;
                    // The file at filePath is removed so the next call downloads again instead of
                    // reading what this attempt left.
                    FileUtil.deleteFile(filePath);

                    XhBaseApplication.mMainHandler.post(()->{
                        if (listener != null){
                            listener.onFailed(code, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Lets callers know whether a readNoteFile call would be ignored right now.
     */
    public static boolean isDownloading() {
        return isDownloading;
    }
}
