/*
 * Turns a courseware zip URL into a local unpacked folder, then starts a background service that
 * downloads the videos listed in it. unzipCwpFile derives the folder from the URL. It skips
 * extraction when a marker .valid file exists and UnZipCwpUtil reports the folder unchanged;
 * otherwise it unzips through an UnZipCwpObserver that writes the marker on success. batchDownload
 * collects the video URLs and hands them to the service by Intent. The service's outcome returns
 * through ContextMessage keys, which messageListener forwards to the one stored
 * IBatchDownloadCallback; clear unregisters that listener and drops the callback.
 */
package com.xh.comm.manager;

import android.content.Intent;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.player.util.CWPVideoUrlUtils;
import com.xh.player.util.UnZipCwpUtil;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class CloudBeanBatchDownloadManager {

    private final    String    TAG                  = "CloudBeanBatchDownloadManager";
    private static   CloudBeanBatchDownloadManager     instance;

    private UnZipCwpObserver observer;

    /**
     * Holds one callback at a time; each unzipCwpFile call replaces it, and every result path
     * checks it for null because clear may already have run.
     */
    private IBatchDownloadCallback iBatchDownloadCallback;

    private Map<String, String> downloadMap = new HashMap<>();

    public CloudBeanBatchDownloadManager() {

    }

    /**
     * After this, service results and unzip failures still arrive but find a null callback and
     * report nothing.
     */
    public void clear(){
        iBatchDownloadCallback = null;
        downloadMap.clear();
        ContextMessage.removeMessageListener(messageListener);
        observer = null;
    }

    /**
     * zipUrl must contain a '.' after its last '/': for "a/b/lesson1.cwp" the name is "lesson1",
     * the folder is the download path plus "lesson1" and the marker is lesson1/lesson1.valid; with
     * no '.' at all lastIndexOf gives -1 and substring throws.
     */
    public void unzipCwpFile(String zipUrl, IBatchDownloadCallback callback) {
        ContextMessage.addMessageListener(messageListener);
        this.iBatchDownloadCallback = callback;

        int    indexStart  = zipUrl.lastIndexOf("/") + 1;
        int    indexEnd  = zipUrl.lastIndexOf(".");
        String name        = zipUrl.substring(indexStart,indexEnd);
        HLog.d(TAG, "***zipUrl:" + zipUrl + "    name:" + name);
        String path = FilePathUtil.getDownLoadPath() + name;
        HLog.d(TAG, "---本地路径是: " + path);
        File validFile = new File(path, name + ".valid");
        boolean isModified = UnZipCwpUtil.getInstance().checkUnzipFolderModified(path);
        HLog.d(TAG, "解压文件是否有更改isModified：  " + isModified + " 签名文件是否存在：" + validFile.exists());
        // The marker is written only after a successful extraction, so a present marker and an
        // unchanged folder let the earlier unzip be reused.
        if (validFile.exists() && !isModified) {
            batchDownload(path);
        } else {
            unzipCwpFile(zipUrl, path, validFile, new OnUnZipCwpListener() {
                @Override
                public void onUnZipCwpComplete(String unzipPath) {
                    batchDownload(unzipPath);
                }

                @Override
                public void onUnZipCwpError(String path, String unzipPath) {
                    ToastUtils.showShort("解压失败!");
                    HLog.d(TAG, "课件解压失败! path: " + path + " unzipPath: " + unzipPath);
                    if (iBatchDownloadCallback != null) {
                        iBatchDownloadCallback.onUnZipFailed(-1, "课件解压失败! path: " + path + " unzipPath: " + unzipPath);
                    }
                    // Deletion runs on a new single-thread executor, off the calling thread.
                    Executors.newSingleThreadExecutor().execute(() -> {
                        FileUtil.deleteDirectoryFile(path);
                        FileUtil.deleteDirectoryFile(unzipPath);
                    });
                }

                @Override
                public void onUnZipCwpProcess(int fileLength) {
                }
            });

        }
    }

    /**
     * The observer's path receives zipUrl and its unzipPath receives the local folder, which is
     * why the error callback reports them in that order.
     */
    private void unzipCwpFile(String zipUrl, String path, File validFile, OnUnZipCwpListener onUnZipCwpListener) {
        observer = new UnZipCwpObserver(zipUrl, path, validFile, onUnZipCwpListener);
        UnZipCwpUtil.getInstance().unZip(zipUrl, path, observer);
    }

    /**
     * 开启批量下载的服务
     * @param urls
     */
    public void startBatchDownloadIntentService(List<String> urls) {
        Intent intent = new Intent();
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putStringArrayListExtra("batch_download_urls",(ArrayList<String>) urls);
        intent.setAction("batch_download_action");
        // Setting the package makes the Intent explicit to this app, so only this app's service
        // handling batch_download_action receives it.
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(intent);
    }

    /**
     * 课件解压后的批量下载
     * @param unzipPath 解压后的课件地址
     */
    public void batchDownload(String unzipPath) {
        // 清除映射关系
        downloadMap.clear();
        try {
            List<String> videoUrls = CWPVideoUrlUtils.getVideoUrlsList(unzipPath);
            // No videos counts as success with a null map, so callbacks must accept null.
            if (videoUrls == null || videoUrls.size() == 0) {
                HLog.d("xhhyj", "没有视频下载任务 unzipPath:" + unzipPath);
                if (iBatchDownloadCallback != null) {
                    iBatchDownloadCallback.onDownloadSuccess(null);
                }
                return;
            }
            // 开启下载服务
            startBatchDownloadIntentService(videoUrls);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("解压失败!");
            HLog.d(TAG, "111课件解压失败! path: " + unzipPath + " unzipPath: " + unzipPath);
            Executors.newSingleThreadExecutor().execute(() -> {
                FileUtil.deleteDirectoryFile(unzipPath);
            });
            if (iBatchDownloadCallback != null) {
                iBatchDownloadCallback.onUnZipFailed(-1, "课件解压失败! unzipPath: " + unzipPath);
            }
        }
    }


    /**
     * ASYN BUS
     */
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object value) {
            // value must be a Map or the cast throws here; its key and value types are not
            // checked.
            if ("batch_download_suc".equals(key)) {
                if (iBatchDownloadCallback != null) {
                    iBatchDownloadCallback.onDownloadSuccess(value == null ? null : (Map<String, String>) value);
                }
            } else if ("batch_download_fail".equals(key)) {
                if (iBatchDownloadCallback != null) {
                    iBatchDownloadCallback.onDownloadFailed(-1,"批量下载失败");
                }
            }
        }
    };



    public class UnZipCwpObserver implements UnZipCwpUtil.UnZipCwpObserver {
        private String path;
        private String unzipPath;
        private File validFile;
        private OnUnZipCwpListener onUnZipCwpListener;

        public UnZipCwpObserver(String path, String unzipPath, File validFile, OnUnZipCwpListener onUnZipCwpListener) {
            this.path = path;
            this.unzipPath = unzipPath;
            this.validFile = validFile;
            this.onUnZipCwpListener = onUnZipCwpListener;
        }

        @Override
        public void onUnZipCwpProcess(int process) {
            if (this.onUnZipCwpListener != null)
                this.onUnZipCwpListener.onUnZipCwpProcess(process);
        }

        @Override
        public void onUnZipCwpComplete(String unzipDir) {
            HLog.d(TAG, "解压后的目录: " + unzipDir);
            // The marker is written before the listener runs, so the next unzipCwpFile call
            // already sees a reusable folder.
            XHFileUtil.createOrExistsFile(validFile);
            if (this.onUnZipCwpListener != null)
                this.onUnZipCwpListener.onUnZipCwpComplete(unzipDir);
        }

        @Override
        public void onUnZipCwpError() {
            HLog.d(TAG, "解压失败");
            // Removes both the partial extraction and the marker so a failed unzip is never taken
            // as valid later.
            Executors.newSingleThreadExecutor().execute(() -> {
                FileUtil.deleteFile(unzipPath);
                XHFileUtil.deleteFile(validFile);
            });

            if (this.onUnZipCwpListener != null)
                this.onUnZipCwpListener.onUnZipCwpError(path, unzipPath);
        }
    }

    public interface OnUnZipCwpListener {

        void onUnZipCwpProcess(int process);

        void onUnZipCwpComplete(String unzipPath);

        void onUnZipCwpError(String path, String unzipPath);

    }

    public interface IBatchDownloadCallback {

        void onDownloadSuccess(Map<String, String> downloadMap);
        void onDownloadFailed(int result,String msg);

        void onUnZipFailed(int result,String msg);
    }

}
