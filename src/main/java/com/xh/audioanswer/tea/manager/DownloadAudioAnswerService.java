/*
 * Downloads one audio answer per start request on the IntentService worker thread, then announces
 * each finished download as the app message "action_down_audio_answer_success". Either static
 * startDownloadAction packs its arguments into an Intent. onHandleIntent unpacks them and builds
 * the local .amr path from the answer id and student id. handleAction then hands the URL and path
 * to DownloadFileManager. On success the observer wraps the saved path and the request fields in
 * an AudioAnswerDownloadBean, which TeacherChannelReceiveManager receives and passes to its audio
 * listener.
 */
package com.xh.audioanswer.tea.manager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

/**
 * 后台线程下载音答音频
 */
public class DownloadAudioAnswerService extends IntentService {

    private static final String TAG = "DownloadAudioService";

    /**
     * IntentService needs a name for its worker thread; it queues start intents and handles them
     * one after another.
     */
    public DownloadAudioAnswerService() {
        super("DownloadAudioAnswerService");
    }

    /**
     *  下载音答音频
     * @param context 上下文
     * @param answerId 音答ID
     * @param stuId 学生ID
     * @param audioUrl 音频下载路径
     * @param audioTime 音频时长
     * @param answerTime 回答时间
     */
    public static void startDownloadAction(Context context, String answerId, int stuId,
                                           String audioUrl, int audioTime, long answerTime) {
        // This overload sends answerTime but no stuName or isRestore, so the handler reads null
        // and false for those two.
        Intent intent = new Intent(context, DownloadAudioAnswerService.class);//1.intent封装参数
        // The answer id is stored under the key "createTime", and onHandleIntent reads it back
        // from the same key, so both sides must change together.
        intent.putExtra("createTime", answerId);
        intent.putExtra("stuId", stuId);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("audioTime", audioTime);
        intent.putExtra("answerTime", answerTime);
        context.startService(intent);//2.启动服务
    }

    /**
     *   下载音答音频（带学生姓名）
     * @param context 上下文
     * @param answerId 音答ID
     * @param stuId 学生ID
     * @param stuName 学生姓名
     * @param audioUrl 音频下载路径
     * @param audioTime 音频时长
     * @param isRestore 是否为恢复自我答案
     */
    public static void startDownloadAction(Context context, String answerId, int stuId,String stuName,
                                           String audioUrl, int audioTime,boolean isRestore) {
        // This overload sends stuName and isRestore but no answerTime, which then arrives as 0.
        Intent intent = new Intent(context, DownloadAudioAnswerService.class);//1.intent封装参数
        intent.putExtra("createTime", answerId);
        intent.putExtra("stuId", stuId);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("audioTime", audioTime);
        intent.putExtra("stuName", stuName);
        intent.putExtra("isRestore", isRestore);
        context.startService(intent);//2.启动服务
    }


    /**
     * 在异步线程中运行
     * @param intent 启动服务时传入的intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null){
            final String answerId = intent.getStringExtra("createTime");
            // Missing extras fall back to defaults: 0 for the ids, duration and time, null for
            // strings and false for isRestore.
            final int stuId = intent.getIntExtra("stuId", 0);
            final String audioUrl = intent.getStringExtra("audioUrl");
            final int audioTime = intent.getIntExtra("audioTime", 0);
            final long answerTime = intent.getLongExtra("answerTime", 0);
            String stuName = intent.getStringExtra("stuName");
            boolean isRestore = intent.getBooleanExtra("isRestore",false);
            // The file name is whatever FilePathUtil returns for this answer and student, with
            // ".amr" appended.
            String audioPath = FilePathUtil.getAudioAnswerPath(answerId,stuId)+".amr";
            handleAction(stuId,stuName, audioUrl, audioPath, audioTime, answerTime,isRestore);
        }

    }

    private void handleAction(int stuId, String stuName,String audioUrl,
                              String audioPath, int audioTime,
                              long answerTime, boolean isRestore) {
        DownloadFileManager.INSTANCE.downloadFile(audioUrl, audioPath, new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onStartDownload(boolean start) {

            }

            @Override
            public void onDownloadSuccess(String saveFilePath, Object... objectParameter) {
                // The bean carries the path reported by the download manager rather than the
                // requested audioPath.
                HLog.d(TAG, "onDownloadSuccess: 下载音频成功 path=" + saveFilePath);
                ContextMessage.sendMsg("action_down_audio_answer_success",
                        new AudioAnswerDownloadBean(stuId,stuName, audioUrl, saveFilePath, audioTime, answerTime,isRestore));
            }

            // The progress, start and failure callbacks are empty, so only a successful download
            // produces a message.
            @Override
            public void onDownloadFailed(int errorCode, String errorMessage) {

            }
        });
    }

}
