/*
 * Background service that downloads the stroke files named in a batch of
 * DownloadQuestionAnswerBean items for one task and picture. startDownload packs the task id,
 * picture id and bean list into an intent. onHandleIntent unpacks it on the IntentService worker
 * thread and passes it to handleDownloadAction. Each download callback records the local path on
 * its bean and counts successes and failures in a shared array. When the counts reach the list
 * size and at least one file succeeded, the list goes back through SingleQuestionAnswerDbHelper.
 */
package com.xh.wenda.record.common;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.wenda.record.common.bean.DownloadQuestionAnswerBean;

import java.util.ArrayList;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownloadQuestionAnswerIntentService extends IntentService {

    private static final String TAG = DownloadQuestionAnswerIntentService.class.getSimpleName();

    /**
     * Only intents carrying this action are handled; any other intent reaching onHandleIntent is
     * ignored.
     */
    private static final String ACTION_DOWNLOAD = "com.xh.wenda.record.common.bean.action.action_download";

    private static final String EXTRA_DOWNLOAD_QUESTION_ANSWER_BEAN_LIST = "EXTRA_DOWNLOAD_QUESTION_ANSWER_BEAN_LIST";

    public DownloadQuestionAnswerIntentService() {
        super("DownloadQuestionAnswerIntentService");
    }

    /**
     * Takes its context from Utils, so callers need no Context of their own; the bean list travels
     * as a parcelable list extra next to the plain taskId and picId extras.
     */
    public static void startDownload(String taskId, String picId, ArrayList<DownloadQuestionAnswerBean> beanList) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, DownloadQuestionAnswerIntentService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra("taskId", taskId);
        intent.putExtra("picId", picId);
        intent.putParcelableArrayListExtra(EXTRA_DOWNLOAD_QUESTION_ANSWER_BEAN_LIST, beanList);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can hand over a null intent, and that case does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                final ArrayList<DownloadQuestionAnswerBean> beanList = intent.getParcelableArrayListExtra(EXTRA_DOWNLOAD_QUESTION_ANSWER_BEAN_LIST);
                handleDownloadAction(intent.getStringExtra("taskId"), intent.getStringExtra("picId"), beanList);
            }
        }
    }

    /**
     * Handle action download in the provided background thread with the provided
     * parameters.
     */
    private void handleDownloadAction(String taskId, String picId, final ArrayList<DownloadQuestionAnswerBean> downloadQuestionAnswerBeanList) {
        // An empty list gives totalSize 0, and the loop then starts no download, so no callback
        // reaches checkDownloadFinal and nothing is written back.
        final int totalSize = downloadQuestionAnswerBeanList.size();
        HLog.d(TAG, "handleDownloadAction: 需要下载的文件数量 totalSize=" + totalSize);
        // [0]: 成功数, [1]: 失败数
        final int[] downloadNum = {0, 0};

        // The counts sit in the final array downloadNum so that the anonymous observers can
        // increment them, since Java lets an inner class capture only final or effectively final
        // locals.
        for (final DownloadQuestionAnswerBean downloadQuestionAnswerBean : downloadQuestionAnswerBeanList) {
            final String onlineStrokesUrl = downloadQuestionAnswerBean.getOnlineStrokesUrl();

            // The target file is the task and picture download directory plus the last path
            // segment of the URL, so a/b/abc.txt is saved as abc.txt. A URL with no slash keeps
            // all its text, because lastIndexOf gives -1 and adding 1 gives 0. onDownloadSuccess
            // reads the bean back as params[0], matching the one-element array passed as the last
            // argument.
            DownloadFileManager.INSTANCE.downloadFile(
                    onlineStrokesUrl,
                    FilePathUtil.getDownloadQuestionAnswerPath(taskId, picId) + onlineStrokesUrl.substring(onlineStrokesUrl.lastIndexOf("/") + 1),
                    new DownloadFileManager.DownloadFileObserver() {

                        @Override
                        public void onStartDownload(boolean isStart) {
                        }

                        @Override
                        public void onDownloadProgress(int progress) {

                        }

                        @Override
                        public void onDownloadSuccess(String filePath, Object[] params) {
                            // The success count has to rise before checkDownloadFinal so that this
                            // file counts toward the total.
                            downloadNum[0]++;
                            HLog.d(TAG, "onDownloadSuccess: onlineStrokesUrl=" + onlineStrokesUrl + ",第" + downloadNum[0] + "下载成功 localPath=" + filePath);
                            DownloadQuestionAnswerBean downloadQuestionAnswerBean = (DownloadQuestionAnswerBean) params[0];
                            downloadQuestionAnswerBean.setLocalStrokesPath(filePath);
                            checkDownloadFinal();
                        }

                        private void checkDownloadFinal() {
                            // The batch is done when successes plus failures equal the list size,
                            // for example 3 files with 2 successes and 1 failure. The whole list
                            // is then passed on, and the helper skips beans whose local path is
                            // not an existing file.
                            if ((downloadNum[0] + downloadNum[1]) == totalSize) {
                                HLog.d(TAG, "checkDownloadFinal: 下载完成");
                                if (downloadNum[0] > 0) {
                                    SingleQuestionAnswerDbHelper.getInstance().updateStrokesFileAfterDownload(picId, downloadQuestionAnswerBeanList);
                                }
                            }
                        }

                        @Override
                        public void onDownloadFailed(int code, String message) {
                            // A failed file leaves its bean's local path unset but still counts
                            // toward completion, so a batch where every file fails still finishes
                            // without a write-back.
                            downloadNum[1]++;
                            HLog.d(TAG, "onDownloadSuccess: 第" + downloadNum[1] + "下载失败");
                            checkDownloadFinal();
                        }
                    },
                    new Object[]{downloadQuestionAnswerBean}
            );
        }
    }
}
