/*
 * Fetches a recorded micro-lesson file for a question note into a local folder through the student
 * FTP manager. A file already present under the name built from the URL is reused without
 * downloading. The listener is a parameter captured by the callback rather than a static field, so
 * each call reports only to its own listener.
 */
package com.xh.questionstu.viewmodel.task;

import com.xh.common.log.HLog;
import com.xh.ftp.StuFtpManager;
import com.xh.questionstu.data.bean.QuesStuNote;

import frame.utils.FileUtil;

import java.io.File;

/**
 * <br>描述: 下载录微课
 */
public class DownSmallClassTask {

    /**
     * The class keeps no state, so there is nothing to clear.
     */
    public static void clearAll() {
    }

    public static void downSmallClass(QuesStuNote quesStuNote, QuesStuNote.SmallClass smallClass, String saveFolderPath, OnDownResultListener resultListener) {
        String url = smallClass.getFileUrl();
        String fileName = FileUtil.getFileName(url) + "." + FileUtil.getFileExtension(url);
        String saveFilePath = saveFolderPath + File.separator + fileName;
        // On reuse, the lesson's file path is set and success is reported with an empty message.
        if (new File(saveFilePath).exists()) {
            smallClass.setFilePath(saveFilePath);
            if (resultListener != null) {
                resultListener.onDownResult(true, quesStuNote, smallClass, "");
            }
            return;
        }
        StuFtpManager.getInstance().downloadFromTeacher(saveFilePath, "record", url, false,
                new StuFtpManager.BaseFtpDownloadCallBack() {
                    @Override
                    public void onSuccess(String savePath) {
                        HLog.d("DownSmallClassTask", "success: savePath = " + savePath);
                        if (resultListener != null) {
                            // The stored path is the computed saveFilePath, not the callback's
                            // savePath, and it is set only when a listener exists.
                            smallClass.setFilePath(saveFilePath);
                            resultListener.onDownResult(true, quesStuNote, smallClass, "下载录微课成功");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Runs the base callback's failure handling before the listener is told.
                        super.onFailed(code, msg);
                        if (resultListener != null) {
                            resultListener.onDownResult(false, quesStuNote, smallClass, msg);
                        }
                    }
                });

    }

    public interface OnDownResultListener {
        void onDownResult(boolean isSuccess, QuesStuNote quesStuNote, QuesStuNote.SmallClass smallClass, String resultMsg);
    }
}
