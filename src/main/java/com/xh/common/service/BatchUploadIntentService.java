/*
 * Uploads a batch of local files and reports the result through HttpBaseUpload, keyed by the
 * request timestamp from the intent. Each path that exists starts one upload. Each returned
 * address is stored in a static array at that path's list index. A path with no file is counted as
 * done, with its local path as the address. Success is reported once the count reaches the list
 * size, and the first failure reports the whole batch as failed. Because an IntentService handles
 * the next intent once onHandleIntent returns, the method polls a flag until a callback ends the
 * batch.
 */
package com.xh.common.service;

import android.app.IntentService;
import android.content.Intent;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.xhcore.common.util.XHFileUtil;

import java.util.List;

public class BatchUploadIntentService extends IntentService {

    // 传过来的参数的键
    public static final String CURRENT_TIME = "currentTimeMillis";
    public static final String UPLOAD_URL = "url";
    public static final String LOCAL_PATH_LIST = "localPathList";

    /**
     * Sized to the list for each batch, and set to null after a failure; later successes from the
     * same batch then report failure instead of storing.
     */
    private static String[] uploadFileNetUrls = null; // 上传后返回的url
    private static int sFileUploadCount = 0; // 成功上传文件的个数
    /**
     * Incremented per intent and captured by each callback, so callbacks still arriving from an
     * earlier batch see a different value and return early.
     */
    private static volatile int sBatchId = 0; // 当前批次编号，旧批次的回调据此忽略

    public BatchUploadIntentService() {
        super("");
    }

    public BatchUploadIntentService(String name) {
        super(name);
    }

    /**
     * Set by whichever path ends the batch (an empty list, an exception, a failure or the final
     * success) and polled by the wait loop below.
     */
    boolean thisOnceUploadHasFinshed = false;

    /**
     * Never reset, so it keeps growing across every batch handled by this instance.
     */
    long executeTime = 0;

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null)  {
            // Defaults to -1 when the extra is absent; that value is still passed to the success
            // and failure reports.
            long currentTimeMillis = intent.getLongExtra(
                    BatchUploadIntentService.CURRENT_TIME, -1);
            try {
                thisOnceUploadHasFinshed = false;
                final int batchId = ++sBatchId;
                String url = intent.getStringExtra(BatchUploadIntentService.UPLOAD_URL);
                final List<String> localPathList = intent.getStringArrayListExtra(BatchUploadIntentService.LOCAL_PATH_LIST);
                // Only the list is checked here, although the message also mentions the URL.
                if (localPathList == null || localPathList.size() == 0) {
                    HttpBaseUpload.batchUploadFail(currentTimeMillis, -1, "文件服务器url或者本地文件路径不能为空!");
                    thisOnceUploadHasFinshed = true;
                    return;
                }
                final int totalNum = localPathList.size();
                sFileUploadCount = 0;
                uploadFileNetUrls = new String[totalNum];
                StringBuilder builder = new StringBuilder();
                for (String localPath : localPathList) {
                    builder.append(localPath).append(",");
                    if (XHFileUtil.isFileExists(localPath)) {
                        final String localPathFinal = localPath;
                        HttpBaseUpload.httpUpload(url, localPath,
                                new RequestCallBack.UploadListener() {

                                    @Override
                                    public void onSuccess(String filePath, String fileUrl,
                                                          String desc, String... args) {
                                        // 上传文件成功后，缓存网络地址
                                        if (batchId != sBatchId) return;
                                        // The callback's desc argument, not fileUrl, is what gets
                                        // stored as this path's address.
                                        uploadBitmapSuccess(localPathFinal, localPathList, desc, currentTimeMillis);
                                    }

                                    @Override
                                    public void onProgress(double progress) {
                                        // Progress is forwarded only for paths ending in "cwp",
                                        // truncated to an int, so 42.9 is reported as 42.
                                        if (localPathFinal != null && localPathFinal.endsWith("cwp")) {
                                            HttpBaseUpload.batchUploadProgress((int) progress, currentTimeMillis);
                                        }
                                    }

                                    @Override
                                    public void onFailed(String filePath, int errorCode, String errorDesc) {
                                        HLog.d("xhhyj", "上传失败! errorCode： " + errorCode + " errorStr：  " + errorDesc);
                                        if (batchId != sBatchId) return;
                                        sFileUploadCount = 0;
                                        uploadFileNetUrls = null;
                                        HttpBaseUpload.batchUploadFail(currentTimeMillis, -1, "批量上传盒子失败!");
                                        thisOnceUploadHasFinshed = true;
                                    }
                                });
                    } else {
                        // A missing file does not fail the batch: its own path fills its slot, and
                        // it counts toward the total.
                        uploadBitmapSuccess(localPath, localPathList, localPath, currentTimeMillis);
                    }
                }
                HLog.d("xhhyj", "onHandleIntent: 文件数量=" + totalNum + " 需要上传的文件路径=" + builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
                HLog.d("xhhyj", e.getMessage());
                HttpBaseUpload.batchUploadFail(currentTimeMillis, -1, e.getMessage());
                thisOnceUploadHasFinshed = true;
            }
        } else {
            thisOnceUploadHasFinshed = true;
        }

        // Each pass sleeps 200 ms, so a batch that takes 3 seconds logs about 15 times.
        while (!thisOnceUploadHasFinshed) {
            // 主要是保证同步
            try {
                Thread.sleep(200);
                executeTime += 200;
                ZhLog.logNoToSave("保证同步检测" + executeTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadBitmapSuccess(String localPath, List<String> localPaths,
                                     String fileUrl, final long currentTimeMillis) {
        // If the same path appears twice, both uploads land in one slot; with ["a","b","a"], "a"
        // maps to index 2, leaving index 0 null when the count reaches 3.
        int position = getPosition(localPaths, localPath);// 当前上传的文件，在列表中的位置，
        HLog.d("xhhyj", "position:" + position);
        if (uploadFileNetUrls != null) {
            uploadFileNetUrls[position] = fileUrl;
            sFileUploadCount++;
            HLog.d("xhhyj", "上传成功： 数量: " + sFileUploadCount);
            // Completion is decided by count rather than by filled slots, in whatever order the
            // callbacks arrive.
            if (sFileUploadCount == localPaths.size()) {
                sFileUploadCount = 0;
                HttpBaseUpload.batchUploadSuc(currentTimeMillis,
                        uploadFileNetUrls); // 上传成功后，返回网络地址
                thisOnceUploadHasFinshed = true;
            }
        } else {
            sFileUploadCount = 0;
            uploadFileNetUrls = null;
            HttpBaseUpload.batchUploadFail(currentTimeMillis,
                    -1, "批量上传盒子失败!");
            thisOnceUploadHasFinshed = true;
        }
    }

    /**
     * Returns the last index whose entry equals the path, or 0 when none matches or the list is
     * null or empty.
     */
    private static int getPosition(List<String> localPathList, String localPathTmp) {
        int position = 0;
        if (localPathList != null && localPathList.size() > 0) {
            for (int i = 0; i < localPathList.size(); i++) {
                String oldLocalPath = localPathList.get(i);
                if (oldLocalPath != null && oldLocalPath.equals(localPathTmp)) {
                    position = i;
                }
            }
        }
        return position;
    }

}
