/*
 * Gets a small-class recording into a local directory, reusing a file of the same name that is
 * already there instead of downloading it again. The file name comes from the URL, and the file is
 * fetched from the teacher side through StuFtpManager. The outcome goes to OnDownResultListener;
 * on success the SmallClass's file path is set to the local path. clearAll has an empty body.
 */
package com.xh.question.viewmodel.task;

import com.xh.common.log.HLog;
import com.xh.ftp.StuFtpManager;
import com.xh.questionstu.data.bean.QuesStuNote;

import frame.utils.FileUtil;

import java.io.File;

public class DownSmallClassTask {

    public static void clearAll() {
    }

    public interface OnDownResultListener {
        void onDownResult(boolean isSuccess, QuesStuNote quesStuNote, QuesStuNote.SmallClass smallClass, String msg);
    }

    public static void downSmallClass(QuesStuNote quesStuNote, QuesStuNote.SmallClass smallClass,
                                      String savePath, OnDownResultListener onDownResultListener) {
        String fileUrl = smallClass.getFileUrl();
        // The local name is the name and extension that FileUtil takes from the remote URL, so the
        // same URL always maps to the same local file.
        String fileNameReal = FileUtil.getFileName(fileUrl) + "." + FileUtil.getFileExtension(fileUrl);
        String saveFilePath = savePath + File.separator + fileNameReal;
        File saveFile = new File(saveFilePath);
        // An existing file counts as already downloaded: the path is set and success is reported
        // with an empty message, with no network call.
        if (saveFile.exists()){
            smallClass.setFilePath(saveFilePath);
            if (onDownResultListener != null) {
                onDownResultListener.onDownResult(true, quesStuNote, smallClass, "");
            }
            return;
        }
        StuFtpManager.getInstance().downloadFromTeacher(saveFilePath, "record", fileUrl, false,
                new StuFtpManager.BaseFtpDownloadCallBack() {
                    @Override
                    public void onSuccess(String savePath) {
                        // The callback's savePath parameter shadows the method's savePath; the
                        // path recorded below is the locally built saveFilePath.
                        HLog.d("DownSmallClassTask", "success: savePath = " + savePath);
                        if (onDownResultListener != null) {
                            // The local path is set on smallClass only inside the listener check.
                            smallClass.setFilePath(saveFilePath);
                            onDownResultListener.onDownResult(true, quesStuNote, smallClass, "下载录微课成功");
                        }
                    }


                    @Override
                    public void onFailed(int code, String msg) {
                        super.onFailed(code, msg);
                        if (onDownResultListener != null) {
                            // Passes the downloader's own failure message through unchanged.
                            onDownResultListener.onDownResult(false, quesStuNote, smallClass, msg);
                        }
                    }
                });

    }

}
