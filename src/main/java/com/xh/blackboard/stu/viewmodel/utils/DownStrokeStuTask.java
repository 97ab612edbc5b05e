/*
 * Gets each blackboard's stroke file onto local storage and prunes the stroke directory
 * afterwards. downStroke either reuses a file already at the target path or downloads it there,
 * then fills the bean's strokePath and strokeStr and reports through OnDownResultListener.
 * attachLocalFile runs after downloads: it links beans to files already in the directory and
 * deletes every file no bean points to. Both methods build the local name from the URL by the same
 * rule, which is what lets their paths match.
 */
package com.xh.blackboard.stu.viewmodel.utils;

import android.text.TextUtils;
import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import frame.utils.FileUtil;

import java.io.File;
import java.util.List;

public class DownStrokeStuTask {

    private static final String TAG = "DownStrokeStuTask";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    public interface OnDownResultListener {

        /**
         * 下载过程返回结果
         *
         * @param isSuccess 下载是否成功
         * @param msg       成功或者失败信息
         */
        void onDownResult(boolean isSuccess, BlackboardStuBean blackboardBean, String msg);
    }

    /**
     * 下载黑板的笔迹文件
     */
    public static void downStroke(BlackboardStuBean blackboardBean, String saveFilePath,
                                  OnDownResultListener resultListener) {
        // The local name is the URL's file name and extension joined by a dot, so with
        // saveFilePath "/d" and a name "n.e" the path is "/d/n.e". attachLocalFile repeats this
        // rule; changing only one copy would make the cleanup delete freshly downloaded files.
        final String strokeUrl = blackboardBean.getStrokeUrl();
        final String fileName = FileUtil.getFileName(strokeUrl) + "." + FileUtil.getFileExtension
                (strokeUrl);
        String saveFilePathFile = saveFilePath + File.separator + fileName;
        boolean exists = new File(saveFilePathFile).exists();
        // The cached file is read on Utils.mostExecutor, so the listener is called from that
        // executor, with an empty message marking the cached case.
        if (exists) {//文件已存在，则无需重新下载
            blackboardBean.setStrokePath(saveFilePathFile);
            //异步线程读取黑板笔迹文件
            Utils.mostExecutor.execute(()->{
                String strokeStr = FileUtil.readFile(saveFilePathFile);
                blackboardBean.setStrokeStr(strokeStr);
                if (resultListener != null) {
                    resultListener.onDownResult(true, blackboardBean, "");
                }
            });

            return;
        }

        // On success strokePath is set to the path built above rather than the savePath the
        // callback reports, keeping it in the exact form attachLocalFile compares against.
        HttpBaseDownload.download(strokeUrl, saveFilePathFile, false,
                new HttpBaseDownload.BaseDownloadCallBack() {
                    @Override
                    public void onSuccess(String savePath) {
                        HLog.d("DownPaintTask", "success: " +
                                "savePath = " + savePath);

                        blackboardBean.setStrokePath(saveFilePathFile);

                        //读取笔迹文件内容
                        String strokeStr = FileUtil.readFile(blackboardBean.getStrokePath());
                        blackboardBean.setStrokeStr(strokeStr);

                        if (resultListener != null) {
                            resultListener.onDownResult(true, blackboardBean, "下载文件成功");
                        }
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        // On failure strokePath and strokeStr stay untouched, and the listener
                        // gets the download callback's message.
                        HLog.e("DownPaintTask", "failed: " +
                                "msg = " + s + " code = " + i);
                        if (resultListener != null) {
                            resultListener.onDownResult(false, blackboardBean, s);
                        }

                    }
                });
    }

    /**
     * 下载结束后，删除目录下无用文件，以本地黑板集合中的匹配为准，匹配不上者删除
     *
     * @param blackboardBeans 下载完成后的黑板对象列表。
     */
    public static void attachLocalFile(List<BlackboardStuBean> blackboardBeans,String peiStrokeDir) {

        // First pass: a bean with a URL but no local path is linked only if its file already sits
        // in peiStrokeDir; a bean with no URL is left alone.
        File peiStrokeDirFile = new File(peiStrokeDir);

        for (BlackboardStuBean blackboardBean:blackboardBeans) {
            String strokePath = blackboardBean.getStrokePath();
            String strokeUrl = blackboardBean.getStrokeUrl();
            if (TextUtils.isEmpty(strokePath) && !TextUtils.isEmpty(strokeUrl)){
                final String fileName = FileUtil.getFileName(strokeUrl) + "." + FileUtil.getFileExtension(strokeUrl);
                String strokeLocalPath = peiStrokeDir +File.separator + fileName;
                if (new File(strokeLocalPath).exists()){
                    blackboardBean.setStrokePath(strokeLocalPath);
                }
            }
        }

        // 获取peiStrokeDir目录下所有文件列表
        if (peiStrokeDirFile.exists() && peiStrokeDirFile.isDirectory()) {
            String[] files = peiStrokeDirFile.list();

            // 遍历所有文件并删除没有匹配的文件
            for (String fileName : files) {
                String filePath = peiStrokeDir + File.separator + fileName;
                // A file survives only if its full path string equals some bean's strokePath, so a
                // path spelled with a different directory string, such as an extra trailing
                // separator, does not match and the file is deleted. A bean with a null strokePath
                // protects no file.
                boolean filesISBackboardList  = false;
                for (BlackboardStuBean blackboardBean : blackboardBeans) {
                  if (TextUtils.equals(blackboardBean.getStrokePath(),filePath)){
                      filesISBackboardList = true;
                      break;
                  }
                }

                // 如果未找到匹配的黑板对象，则删除文件
                if (!filesISBackboardList) {
                    Log.d(TAG, "attachLocalFile: 删除无效文件："+filePath);
                    FileUtil.deleteFile(filePath);
                }
            }
        }
    }

}
