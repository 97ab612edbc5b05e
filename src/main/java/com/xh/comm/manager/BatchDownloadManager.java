/*
 * Downloads a list of file URLs in sequential batches of two and reports, once the last batch
 * finishes, a map from each successful URL to its local path plus a total failure count.
 * batchDownload splits the list and starts batch 0 through checkDownload. When every file in a
 * batch has succeeded, failed or was already on disk, the once-listener adds up the failures and
 * starts the next batch. A file already on disk is reused unless its temp marker file still exists
 * or its size reads as zero. All progress, counters and maps are fields of one shared instance, so
 * a new batchDownload call resets the state of any run still in progress. A progress dialog opens
 * when a real download starts and closes when the run ends.
 */
package com.xh.comm.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.pushmsgservice.BatchDownLoadDialogHelper;
import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.FileSizeUtil;
import frame.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BatchDownloadManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BatchDownloadManager instance;

    //单批下载的最大数量
    private static final int ONCE_MAX_DOWNLOAD_NUM = 2;
    /**
     * URL to local path for files that downloaded or were already present. Failed URLs never get
     * an entry. The callback receives this same map object, which the next batchDownload clears.
     */
    private Map<String, String> downloadMap = new HashMap<String, String>();
    /**
     * Latest percent (0..100) for each URL seen so far. URLs not yet started have no entry, so
     * they count as 0 in the overall sum.
     */
    private Map<String, Integer> downloadProgressMap = new HashMap<String, Integer>();
    //下载总文件数量
    private int downloadCount = 0;
    //下载失败数量
    private int downloadFinshAllFildCount = 0;
    //下次下载索引
    private int downloadDefaultIndex = 0;
    //单次下载完成数量
    private int onceExecuteFinshCount = 0;
    //单次下载失败数量
    private int onceExecuteFailedCount = 0;
    /**
     * Replaced on every non-empty batchDownload call, so only the most recent run receives batch
     * completions.
     */
    private IDownloadOnceFinshListener downloadOnceFinshListener = null;

    private BatchDownloadManager() {

    }

    /**
     * Returns the shared instance, creating it on the first call. Every caller shares the same
     * counters and maps.
     */
    public static BatchDownloadManager getInstance() {
        if (instance == null) {
            synchronized (BatchDownloadManager.class) {
                instance = new BatchDownloadManager();
            }
        }
        return instance;
    }

    /**
     * 批量下载云数据
     *
     * @param onlineUrlList 需要下载的云文件地址
     * @param finshListener 下载完成的回调
     */
    public void batchDownload(final List<String> onlineUrlList, final IDownloadAllFinshListener finshListener) {
        downloadMap.clear();
        downloadProgressMap.clear();
        // Total file count across all batches; it is the divisor for overall progress, not the
        // batch size.
        downloadCount = onlineUrlList.size();
        // Example: 5 URLs give [[a,b],[c,d],[e]], so size is 3 and the last batch has one file.
        List<List<String>> partitions = Lists.partition(onlineUrlList, ONCE_MAX_DOWNLOAD_NUM);
        final int size = partitions.size();
        HLog.d("xhhyj", "分割下载文件 size:" + size);
        downloadDefaultIndex = 0;
        downloadFinshAllFildCount = 0;
        if (size > 0) {
            // Runs each time a batch completes. For example, with size 3 the final callback fires
            // only when batch index 2 reports.
            setDownloadOnceFinshListener((index, downloadOnceFailedCount) -> {
                // Failures add up across batches. Per-batch counts are reset in checkDownload, so
                // this sum is the only running total.
                downloadFinshAllFildCount = downloadFinshAllFildCount + downloadOnceFailedCount;
                if (index == size - 1) {//下载完成
                    dismissDownloadProgress();
                    if (finshListener != null) {
                        finshListener.callBackDownloadLoadFileResult(downloadMap, downloadFinshAllFildCount);
                    }
                } else {
                    //检测是否已下载过，未下载过则直接下载，反之则继续执行下次下载
                    downloadDefaultIndex += 1;
                    List<String> data = partitions.get(downloadDefaultIndex);
                    checkDownload(downloadDefaultIndex, data);
                }
            });
            //检测下载文件是否存在，不存在则下载，反之则继续执行下次下载
            List<String> data = partitions.get(downloadDefaultIndex);
            checkDownload(downloadDefaultIndex, data);
        } else {
            // An empty URL list reports at once with an empty map and 0 failures. A null list
            // throws on size() before reaching here.
            dismissDownloadProgress();
            if (finshListener != null) {
                finshListener.callBackDownloadLoadFileResult(downloadMap, downloadFinshAllFildCount);
            }
        }
    }

    /**
     * 开启下载弹框
     */
    private void startDownloadProgress() {
        // Posts to the main thread, so it can be called from download callbacks as well as the
        // caller's thread.
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The showing check means several downloads in one run open only one dialog.
                if (!BatchDownLoadDialogHelper.getInstance().isDownloadDialogShowing()) {
                    BatchDownLoadDialogHelper.getInstance().setDownLoadCancleListener(new BatchDownLoadDialogHelper.DownLoadCancleListener() {
                        @Override
                        public void cancleDownLoad() {
                            // Cancelling only closes the dialog; this class does not stop running
                            // downloads or change its counters.
                            BatchDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                        }
                    });
                    BatchDownLoadDialogHelper.getInstance().showDownLoadDialog(3);
                }
            }
        });
    }

    /**
     * 关闭下载弹框
     */
    private void dismissDownloadProgress() {
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                BatchDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
            }
        });
    }

    /**
     * 设置下载进度
     *
     * @param fileIDKey
     * @param progress
     */
    private void setDownloadProgress(String fileIDKey, int progress) {
        // Overall progress is the sum of per-file percents divided by the total file count.
        // Example: 4 files at 100, 50, 0, 0 give 150 / 4 = 37 after integer division.
        downloadProgressMap.put(fileIDKey, progress);
        if (downloadCount > 0) {
            BatchDownLoadDialogHelper.getInstance().setDownloadProgress(getAllProgress() / downloadCount);
        }
    }

    private int getAllProgress() {
        int all = 0;
        if (downloadProgressMap != null) {
            Iterator<String> iterator = downloadProgressMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                all += downloadProgressMap.get(key);
            }
        }
        return all;
    }

    private void setDownloadOnceFinshListener(final IDownloadOnceFinshListener downloadOnceFinshListener) {
        this.downloadOnceFinshListener = downloadOnceFinshListener;
    }

    /**
     * 检测下载文件是否存在，不存在则下载，反之则继续执行下次下载
     *
     * @param index
     * @param onlineUrlList
     */
    private void checkDownload(int index, List<String> onlineUrlList) {
        onceExecuteFinshCount = 0;
        onceExecuteFailedCount = 0;
        for (String downloadUrl : onlineUrlList) {
            String childPath = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
            Uri uri = Uri.parse(childPath);
            String uriPath = uri.getPath();
            String localPath = FilePathUtil.getCloudBeanDownloadPath(uriPath);
            String tempPath = FilePathUtil.getCloudBeanDownloadTempPath(uriPath);
            boolean isFileExist = FileUtil.isFileExist(localPath);
            if (isFileExist) {//判断文件是否存在
                long length = 0;
                try {
                    // If reading the size fails, length stays 0 and the file is downloaded again.
                    length = FileSizeUtil.getFileSize(localPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The temp file is created before a download and deleted only on success, so its
                // presence marks a download that did not finish.
                if (FileUtil.isFileExist(tempPath) || length == 0) {//判断是否是下载中断导致的
                    startDownload(index, downloadUrl, localPath, tempPath, onlineUrlList);
                } else {//直接完成这一个下载
                    // A file already on disk counts as finished at 100% without a network call.
                    setDownloadProgress(downloadUrl, 100);
                    onceExecuteFinshCount++;
                    downloadMap.put(downloadUrl, localPath);
                    // If every file in a batch already exists, completion fires here inside the
                    // loop. The listener then calls checkDownload for the next batch on the same
                    // call stack.
                    if (onceExecuteFinshCount == onlineUrlList.size()) {//下载完成
                        HLog.d("xhhyj", "全部下载完毕,index:" + index + " size:" + onlineUrlList.size());
                        if (downloadOnceFinshListener != null) {
                            downloadOnceFinshListener.executeFinshCallBack(index, onceExecuteFailedCount);
                        }
                    }
                }
            } else {
                startDownload(index, downloadUrl, localPath, tempPath, onlineUrlList);
            }
        }
    }

    /**
     * 开始下载数据
     *
     * @param index
     * @param url
     * @param localPath
     * @param onlineUrlList
     */
    private void startDownload(int index, String url, final String localPath, String tempPath, List<String> onlineUrlList) {
        // The dialog opens only when a real download is needed. A run where every file is already
        // local never shows it, but still closes it at the end.
        startDownloadProgress();
        LLog.d("xhhyj", "开始下载localPath:" + localPath);
        // Creates the marker that checkDownload uses to detect an interrupted download. It is
        // removed only in onSuccess.
        XHFileUtil.createFileByDeleteOldFile(tempPath);
        HttpBaseDownload.download(url, localPath, true, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                onceExecuteFinshCount++;
                downloadMap.put(url, localPath);
                HLog.d("xhhyj", "下载完成,savePath:" + savePath);
                File file = new File(tempPath);
                if (file.exists()) {
                    file.delete();
                }
                // The last file of the batch to finish, whether by success or failure, triggers
                // the batch callback with that batch's failure count.
                if (onceExecuteFinshCount == onlineUrlList.size()) {//下载完成
                    HLog.d("xhhyj", "全部下载完毕 size:" + onlineUrlList.size());
                    if (downloadOnceFinshListener != null) {
                        downloadOnceFinshListener.executeFinshCallBack(index, onceExecuteFailedCount);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showLong("批量下载失败,code:" + code + ",msg:" + msg);
                HLog.d("xhhyj", "批量下载失败,code:" + code + ",msg:" + msg);
                // A failure still counts toward completion so the batch can end. The URL is not
                // put in downloadMap, and the temp marker stays, so a later run downloads it
                // again.
                onceExecuteFinshCount++;
                onceExecuteFailedCount++;
                if (onceExecuteFinshCount == onlineUrlList.size()) {//下载完成
                    HLog.d("xhhyj", "全部下载完毕 size:" + onlineUrlList.size());
                    if (downloadOnceFinshListener != null) {
                        downloadOnceFinshListener.executeFinshCallBack(index, onceExecuteFailedCount);
                    }
                }
            }

            @Override
            public void onProgress(int progress, double total, double current, String message) {
                super.onProgress(progress, total, current, message);
                // Converts bytes to a percent. Example: current 512 of total 2048 gives 25.
                setDownloadProgress(url, (int) (current * 100 / total));
            }
        });
    }

    //所有的都下载完才返回true
    private boolean isAllDownloaded(List<String> onlineUrlList) {
        // Returns false for a null or empty list. Otherwise it is true only if every URL has a
        // non-empty entry in downloadMap.
        boolean isAllDownloaded = false;
        if (onlineUrlList != null && onlineUrlList.size() > 0) {
            for (String downloadUrl : onlineUrlList) {
                if (TextUtils.isEmpty(downloadMap.get(downloadUrl))) {
                    return false;
                }
            }
            isAllDownloaded = true;
        }
        return isAllDownloaded;
    }

    public interface IDownloadAllFinshListener {
        /**
         * failedCount is the sum over all batches. Successful and reused files are the map's keys.
         */
        void callBackDownloadLoadFileResult(Map<String, String> videoDownloadResultMap, int failedCount);
    }

    //监听每一次批量下载回调
    private interface IDownloadOnceFinshListener {
        /**
         * index is the position of the batch within the partition list, starting at 0.
         */
        void executeFinshCallBack(int index, int downloadOnceFailedCount);
    }
}
