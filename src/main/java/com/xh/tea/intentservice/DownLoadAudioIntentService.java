/*
 * Makes sure a voice-message audio file exists locally, then announces it. startDownloadService
 * packs the arguments into an intent. onHandleIntent runs on the IntentService worker thread,
 * rebuilds them into an AudioDownLoadBean and passes them to decideNeedDownload. If the given
 * local file exists, the success message is sent at once. Otherwise the file is downloaded into
 * the audio directory, both database tables get the new path, and the same success message is
 * sent. Dialog updates are posted to the main thread.
 */
package com.xh.tea.intentservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.pushmsgservice.DownLoadDialogHelper;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;

import frame.utils.FileUtil;

public class DownLoadAudioIntentService extends IntentService {
    private static final String TAG = "DownLoadAudioIntentService";
    /**
     * Intents with any other action are ignored by onHandleIntent.
     */
    public static final String ACTION_ACTION_DOWN_AUDIO = "com.xh.business_module.action.action_down_audio";
    public static final String LOCAL_AUDIO_PATH = "localAudioPath";
    public static final String ONLINE_AUDIO_URL = "onlineAudioUrl";

    public DownLoadAudioIntentService() {
        super("DownLoadAudioIntentService");
    }

    /**
     * @param taskId         作业 Id
     * @param materialTaskId 资料任务Id
     * @param onlineAudioUrl 远程音频地址
     * @param localAudioPath 本地音频路径
     * @param voiceTime      语音时长
     */
    public static void startDownloadService(String taskId, String materialTaskId, String taskMemo, String onlineAudioUrl,
            String localAudioPath, long voiceTime) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, DownLoadAudioIntentService.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("materialId", materialTaskId);
        intent.putExtra("taskMemo", taskMemo);
        intent.putExtra(ONLINE_AUDIO_URL, onlineAudioUrl);
        intent.putExtra(LOCAL_AUDIO_PATH, localAudioPath);
        intent.putExtra("AudioTime", (int) voiceTime);
        intent.setAction(ACTION_ACTION_DOWN_AUDIO);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a different action does nothing.
        if (intent != null && ACTION_ACTION_DOWN_AUDIO.equals(intent.getAction())) {
            String voiceWk = intent.getStringExtra("taskId");
            String materialTaskId = intent.getStringExtra("materialId");
            String taskMemo = intent.getStringExtra("taskMemo");
            String onlineAudioUrl = intent.getStringExtra(ONLINE_AUDIO_URL);
            String localAudioPath = intent.getStringExtra(LOCAL_AUDIO_PATH);
            // Falls back to 0 when the extra is missing.
            int voicetime = intent.getIntExtra("AudioTime", 0);
            // The task id lands in the bean's answerSheetTaskId slot because of the constructor's
            // parameter order.
            AudioDownLoadBean audioBean = new AudioDownLoadBean(materialTaskId, voiceWk, taskMemo, voicetime);
            decideNeedDownload(materialTaskId, audioBean, onlineAudioUrl, localAudioPath);
        }
    }

    /**
     * The passed localAudioPath is only used for the existence check. On a miss it is replaced
     * with a freshly built path.
     */
    private void decideNeedDownload(final String materialTaskId, final AudioDownLoadBean audioBean, final String onlineAudioUrl,
            String localAudioPath) {
        boolean fileExist = FileUtil.isFileExist(localAudioPath);
        if (fileExist) {
            HLog.d(TAG, "decideNeedDownload: 音频文件已存在 onlineAudioUrl=" + onlineAudioUrl + " localAudioPath="+localAudioPath);
            audioBean.setLocalAudioUrl(localAudioPath);
            ContextMessage.sendMsg("action_action_down_audio_success", audioBean);
        } else {
            // The file name is the text after the last '/' of the URL, appended to the audio
            // directory. A URL ending in "/x/clip.mp3" gives the audio path plus "clip.mp3". A URL
            // without '/' gives lastIndexOf = -1, so the whole URL is appended.
            localAudioPath = FilePathUtil.getAudioPath();
            localAudioPath += onlineAudioUrl.substring(onlineAudioUrl.lastIndexOf("/") + 1);
            HLog.d(TAG, "decideNeedDownload: 音频文件不存在，去下载 onlineAudioUrl=" + onlineAudioUrl + " localAudioPath="+localAudioPath);
            DownloadFileManager.INSTANCE.downloadFile(onlineAudioUrl, localAudioPath, new DownloadFileManager.DownloadFileObserver() {
                @Override
                public void onStartDownload(boolean IDialogUIRequest) {
                    LLog.d(TAG, "onDownloadStart: ");
                    //显示下载弹框
                    ViewHandler.runOnMain(()-> DownLoadDialogHelper.getInstance().showDownLoadDialog(IDialogUIRequest ? 3 : 2));
                }

                @Override
                public void onDownloadProgress(int percent) {
                    LLog.d(TAG, "onDownloadProgress: ");
                    //刷新下载进度
                    ViewHandler.runOnMain(()-> DownLoadDialogHelper.getInstance().setDownloadProgress(percent));
                }

                @Override
                public void onDownloadSuccess(String localPath, Object[] args) {
                    // The first extra argument is cast to the task id. The trailing argument given
                    // to downloadFile below is materialTaskId.
                    String taskId = (String) args[0];
                    HLog.d(TAG, "onDownloadSuccess: taskId=" + taskId + " localPath="+localPath);
                    audioBean.setLocalAudioUrl(localPath);
                    //更新数据库
                    TaskDetailDaoHelper.getInstance().updateAudioLocalUrl(taskId, localPath);
                    MaterialInfoEntityDaoHelper.newInstance().updateAudioLocalUrl(taskId,localPath);
                    ContextMessage.sendMsg("action_action_down_audio_success", audioBean);
                    //关闭下载弹框
                    ViewHandler.runOnMain(()-> DownLoadDialogHelper.getInstance().dissmisDownLoadDialog());
                }

                @Override
                public void onDownloadFailed(int erorCode, String errorMsg) {
                    // Only the dialog and a toast react. No message is broadcast, so listeners
                    // waiting for success get nothing.
                    HLog.d(TAG, "onDownloadFailed: ");
                    //关闭下载弹框
                    ViewHandler.runOnMain(()-> DownLoadDialogHelper.getInstance().dissmisDownLoadDialog());
                    //提示吐司
                    ToastUtils.showShort("下载失败：code=" + erorCode + " errorMsg="+errorMsg);
                }
            }, materialTaskId);
        }
    }

}
