/*
 * Downloads a list of URLs in a background service and broadcasts the outcome through
 * ContextMessage. onHandleIntent runs on the IntentService worker thread, starts the batch, then
 * polls a flag until the download callback or the user's choice in a failure dialog sets it, which
 * keeps the worker busy for the whole batch. On failure the user may retry, which reruns the same
 * batch, or give up, which sends a failure message.
 */
package com.xh.comm.intentservice;

import android.app.IntentService;
import android.content.Intent;

import com.xh.business_module.R;
import com.xh.comm.manager.BatchDownloadManager;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import java.util.List;

/**
 * 批量下载.
 */
public class BatchDownloadIntentService extends IntentService {

    public final static String BATCH_DOWNLOAD_SUC = "batch_download_suc";
    public final static String BATCH_DOWNLOAD_FAIL = "batch_download_fail";
    public final static String BATCH_DOWNLOAD_ACTION = "batch_download_action";
    /**
     * Intent extra key holding the ArrayList of URLs; a missing or empty list makes onHandleIntent
     * return at once.
     */
    public final static String BATCH_DOWNLOAD_URLS = "batch_download_urls";
    /**
     * Set true by a successful batch or by the give-up button; reset to false on every start or
     * retry.
     */
    private boolean downloadFinished = false;

    public BatchDownloadIntentService() {
        super("BatchDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        List<String> downloadUrls = intent.getStringArrayListExtra(BATCH_DOWNLOAD_URLS);
        if (downloadUrls != null && downloadUrls.size() > 0) {
            startDownload(downloadUrls);
            //下载过程中等待，直到下载结束
            while (!downloadFinished) {
                try {
                    // Polls every 200 ms; an interrupt is only logged and the loop continues.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void startDownload(List<String> downloadUrls) {
        downloadFinished = false;
        BatchDownloadManager.getInstance().batchDownload(downloadUrls, (downLoadResult, downLoadFail) -> {
            // Only a batch with zero failures counts as success; for example 3 URLs with 1 failure
            // shows the dialog with the count 1.
            if (downLoadFail == 0) {
                downloadFinished = true;
                //下载成功
                ContextMessage.sendMsg(BATCH_DOWNLOAD_SUC, downLoadResult);
            } else {
                //下载失败
                CommonNewInstanceDialogHelper.getInstance().setMsgContent("批量下载失败，有 " + downLoadFail + " 个下载失败，是否重试？")
                        .setFirstButtonText(Utils.getContext().getResources().getString(R.string.note_cache_firstbtn_value))
                        .setSecButtonText(Utils.getContext().getResources().getString(R.string.note_cache_secbtn_value))
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                                //结束等待并通知失败
                                downloadFinished = true;
                                ContextMessage.sendMsg(BATCH_DOWNLOAD_FAIL, downloadUrls.get(0));
                            }

                            @Override
                            public void secButtonClick() {
                                //重试
                                startDownload(downloadUrls);
                            }
                        }).show(false);
                HLog.d("BatchDownload", "哎呀有失败的....失败数量:" + downLoadFail);
            }
        });

    }
}
