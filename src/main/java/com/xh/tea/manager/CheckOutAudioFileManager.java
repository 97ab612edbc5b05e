/*
 * Decides whether a recording can play from a local file or must be downloaded first, and reports
 * the outcome to one observer. checkLocalFile stores the task id and observer in singleton fields.
 * It then either calls onImmediatePlay at once, or starts a download into the audio directory
 * whose callbacks forward to those stored fields. On success, the local path is written to the
 * task-detail and material records before the observer is told. Because the fields are shared, a
 * second call made before a download ends sends that download's callbacks to the newer observer
 * and task id.
 */
package com.xh.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.log.HLog;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.io.File;

/**
 * 判断录音本地文件是否存在
 *
 * 注：本地不存在时，从服务器下载
 */
public class CheckOutAudioFileManager {
    private static final String TAG = "CheckOutAudioFileManage";

    private static CheckOutAudioFileManager instance;
    /**
     * Both fields hold the values from the latest checkLocalFile call. The download callbacks read
     * these fields, not that call's own arguments.
     */
    private String mTaskId;
    private CheckOutResultObserver mCheckOutResultObserver;

    private CheckOutAudioFileManager() {

    }

    public static CheckOutAudioFileManager getInstance() {
        if (instance == null) {
            instance = new CheckOutAudioFileManager();
        }
        return instance;
    }

    public void checkLocalFile(final String taskId, final String onlineAudioUrl, final String localAudioPath,
                               CheckOutResultObserver checkOutResultObserver) {
        HLog.d(TAG, "checkLocalFile: taskId=" + taskId + " onlineAudioUrl=" + onlineAudioUrl + " localAudioPath=" + localAudioPath);
        mTaskId = taskId;
        mCheckOutResultObserver = checkOutResultObserver;

        // The local file is used only when the path is non-empty and the file exists; otherwise it
        // is downloaded.
        if (!TextUtils.isEmpty(localAudioPath) && new File(localAudioPath).exists()) {
            if( null!= mCheckOutResultObserver ){
                mCheckOutResultObserver.onImmediatePlay(mTaskId, localAudioPath);
            }
        } else {
            // 获取音频文件名称
            String name = onlineAudioUrl.substring(
                    onlineAudioUrl.lastIndexOf("/") + 1,
                    onlineAudioUrl.lastIndexOf("."));
            // The name is the text between the last "/" and the last "." of the URL, so
            // ".../a/rec01.mp3" becomes rec01, saved as the audio path plus "rec01.amr" whatever
            // the source extension. A URL with no "." after its last "/" makes substring throw.
            LogUtils.e("cb", "url:" + name);
            // 下载本地文件
            DownloadFileManager.INSTANCE.downloadFile(onlineAudioUrl,
                    FilePathUtil.getAudioPath() + name + ".amr", new DownloadFileManager.DownloadFileObserver() {
                        @Override
                        public void onStartDownload(boolean b) {
                            // The start flag is handed to the observer's varargs method as a
                            // single value.
                            if( null != mCheckOutResultObserver ){
                                mCheckOutResultObserver.onDownloadStart(b);
                            }
                        }

                        @Override
                        public void onDownloadProgress(int progress) {
                            if( null != mCheckOutResultObserver ){
                                mCheckOutResultObserver.onDownloadProgress(progress);
                            }
                        }

                        @Override
                        public void onDownloadSuccess(String localAudioPath, Object... objectParameter) {
                            // Both the task detail and the material records are updated with the
                            // local path, using the task id this download was started for, before
                            // the observer is told.
                            TaskDetailDaoHelper.getInstance().updateAudioLocalUrl(taskId, localAudioPath);
                            MaterialInfoEntityDaoHelper.newInstance().updateAudioLocalUrl(taskId, localAudioPath);
                            // The observer gets mTaskId, which differs from the taskId used for
                            // the database writes if another check started during the download.
                            if( null!= mCheckOutResultObserver ){
                                mCheckOutResultObserver.onDownloadSuccess(mTaskId, localAudioPath);
                            }
                        }

                        @Override
                        public void onDownloadFailed(int code, String error) {
                            // Failures pass the code and message on unchanged, and no record is
                            // updated.
                            if( null!= mCheckOutResultObserver ){
                                mCheckOutResultObserver.onDownloadFailed(code, error);
                            }

                        }
                    });
        }
    }

    /**
     * After a check, either onImmediatePlay is called alone, or the other four methods carry the
     * download's start, progress and result as DownloadFileManager reports them.
     */
    public interface CheckOutResultObserver {
        /**
         *  立即播放
         * @param taskId
         * @param localAudioPath  音频本地地址
         */
        void onImmediatePlay(String taskId, String localAudioPath);

        /**
         * 开始下载录音文件
         * @param b
         */
        void onDownloadStart(boolean... b);

        /**
         * 下载录音文件进度
         * @param progress
         */
        void onDownloadProgress(int progress);

        /**
         * 下载录音文件成功
         * @param localAudioPath 录音地址
         */
        void onDownloadSuccess(String taskId, String localAudioPath);

        /**
         * 下载录音文件失败
         * @param code
         * @param error
         */
        void onDownloadFailed(int code, String error);
    }

}
