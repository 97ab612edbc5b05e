/*
 * Makes the stroke file for a blackboard available locally, fills the bean with its path and text,
 * and reports the outcome through the listener. The file name comes from the URL, and the file is
 * looked for in the save directory first. A copy recorded in FileUrlDaoHelper elsewhere is renamed
 * into that directory. Otherwise the file is downloaded and its URL-to-path mapping stored. Each
 * path hands back the same bean, and the listener may be null.
 */
package com.xh.blackboard.common.task;

import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.business_module.dbhelper.FileUrlDaoHelper;
import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import frame.utils.FileUtil;

import java.io.File;

public class DownStrokeTask {
    private static final String TAG = "DownStrokeTask";
    public interface OnDownResultListener {
        void onDownResult(boolean isSuccess, BlackboardBean bean, String desc);
    }

    public static void downStroke(BlackboardBean blackboardBean, String saveDir, OnDownResultListener resultListener) {
        String fileUrl = blackboardBean.getStrokeUrl();
        // Rebuilds the name from the URL's name and extension parts joined by a dot, so the same
        // URL always maps to the same file in saveDir.
        String saveFileName = FileUtil.getFileName(fileUrl) + "." + FileUtil.getFileExtension(fileUrl);
        String saveFilePath = saveDir + File.separator + saveFileName;
        // Reuses an earlier download: its recorded path is moved, not copied, into saveDir.
        if (!FileUtil.isFileExist(saveFilePath)) {
            String localPath = FileUrlDaoHelper.getLocalPath(fileUrl);
            if (FileUtil.isFileExist(localPath)) {
                FileUtil.renameFile(localPath, saveFilePath);
            }
        }
        if (FileUtil.isFileExist(saveFilePath)) {
            HLog.d(TAG, "dev downStroke: 笔迹已经存在无需下载。。。fileUrl="  + fileUrl + " saveFilePath=" + saveFilePath);
            blackboardBean.setStrokePath(saveFilePath);
            //在线程池中读取笔迹文件
            Utils.mostExecutor.execute(() -> {
                String stroke = FileUtil.readFile(saveFilePath);
                blackboardBean.setStrokeStr(stroke);

                if (resultListener != null) {
                    resultListener.onDownResult(true, blackboardBean, "");
                }
            });
            return;
        }

        HttpBaseDownload.download(fileUrl, saveFilePath, false, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                HLog.d(TAG, "dev downStroke 笔迹下载成功。。。success: savePath = " + savePath);
                // Records the mapping so a later call for the same URL can find the file through
                // getLocalPath.
                FileUrlDaoHelper.insertOrUpdate(fileUrl, savePath);
                // Uses the computed saveFilePath, not the savePath the callback reports.
                blackboardBean.setStrokePath(saveFilePath);
                String stroke = FileUtil.readFile(blackboardBean.getStrokePath());
                blackboardBean.setStrokeStr(stroke);
                if (resultListener != null) {
                    resultListener.onDownResult(true, blackboardBean, "下载文件成功");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                HLog.e("DownPaintTask", "failed: msg = " + msg + " code = " + code);
                if (resultListener != null) {
                    // On failure the bean keeps whatever path and text it had; msg is passed on as
                    // the description.
                    resultListener.onDownResult(false, blackboardBean, msg);
                }
            }
        });
    }
}
