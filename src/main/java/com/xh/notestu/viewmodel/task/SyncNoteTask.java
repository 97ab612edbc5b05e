/*
 * Runs one note sync as two branches started together. The upload branch sends the changed files
 * and then posts the note list to the sync endpoint. The download branch fetches notes. Each
 * branch marks its own slot in a two-element flag array that both share. When both slots are set,
 * the listener gets onResult(true). Any failure on either branch goes straight to onResult(false)
 * and leaves its slot open.
 */
package com.xh.notestu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import java.util.List;

//同步笔记
public class SyncNoteTask {
    /**
     * This field is read when each callback runs, not captured when the sync starts. So clearAll
     * silences results still in flight, and a new startSync on the same instance sends earlier
     * results to the new listener. Every use checks it for null.
     */
    private OnSyncNoteListener mSyncNoteListener;

    public SyncNoteTask() {

    }

    public void startSync(List<NoteBean> noteBeanList, List<NoteBean> uploadNoteBeanList,
                          List<NoteBean> downloadNoteBeanList, OnSyncNoteListener syncNoteListener) {
        this.mSyncNoteListener = syncNoteListener;
        // Slot 0 is the upload branch and slot 1 the download branch. Both branches start back to
        // back without waiting on each other, so whichever finishes second reports success. With
        // both input lists null or empty, both slots are set at once and onResult(true) is called
        // before startSync returns.
        boolean[] checkUploadDownloadComplete = new boolean[]{false, false};
        uploadFile(noteBeanList, uploadNoteBeanList, checkUploadDownloadComplete);
        downloadFile(noteBeanList, downloadNoteBeanList, checkUploadDownloadComplete);
    }

    public void clearAll() {
        mSyncNoteListener = null;
    }

    private void uploadFile(List<NoteBean> noteBeanList, List<NoteBean> uploadNoteBeanList,
                            boolean[] checkUploadDownloadComplete) {
        //上传文件到服务器,包含笔记图片、笔迹数据、缩略图
        if (uploadNoteBeanList != null && uploadNoteBeanList.size() > 0) {
            HLog.d(TAG, "uploadFile: 有需要上传文件到服务器");
            // A failure here reaches the sync listener once for each failed file, because the
            // upload task reports every failed upload on its own.
            UploadNoteTask.uploadFile(uploadNoteBeanList, (isSuccess, msg, noteBeanTempList) -> {
                HLog.d(TAG, "uploadFile: isSuccess = " + isSuccess + " " + "msg" +
                        " = " + msg);
                if (isSuccess) {
                    // The update time is read only after all files are uploaded, just before the
                    // sync request that carries it.
                    long updateTime = NoteSaveViewModel.getInstance().getUpdateTime();
                    //调用云同步的接口，上传本地数据
                    requestSyncInfoUpload(noteBeanList, updateTime, noteBeanTempList,
                            checkUploadDownloadComplete);
                } else {
                    if (mSyncNoteListener != null) {
                        mSyncNoteListener.onResult(false, msg, noteBeanList);
                    }
                }
            });
        } else {
            checkUploadDownload(noteBeanList, checkUploadDownloadComplete, 0);
        }
    }

    /**
     * The first parameter receives the full list passed to startSync. That list is what syncNote
     * sends and what both result callbacks report. Slot 0 is marked only when this request
     * succeeds, so uploading the files alone never completes the sync.
     */
    private void requestSyncInfoUpload(List<NoteBean> noteBeanTempList, long updateTime,
                                       List<NoteBean> noteBeanList, boolean[] checkUploadDownloadComplete) {
        NoteNetWork.getInstance().syncNote(noteBeanTempList, updateTime,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d(TAG, "requestSyncInfoUpload " +
                                "successCallBack: s = " + s);
                        checkUploadDownload(noteBeanTempList, checkUploadDownloadComplete, 0);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "requestSyncInfoUpload failedCallBack: " +
                                "code = " + code + " msg = " + msg);
                        // A rejected sync request reports failure with its own fixed message
                        // instead of the server's msg, which is only logged.
                        if (mSyncNoteListener != null) {
                            mSyncNoteListener.onResult(false, "上传应用服务器失败",
                                    noteBeanTempList);
                        }
                    }
                });
    }

    private void downloadFile(List<NoteBean> noteBeanList, List<NoteBean> downloadNoteBeanList,
                              boolean[] checkUploadDownloadComplete) {
        if (downloadNoteBeanList != null && downloadNoteBeanList.size() > 0) {
            HLog.d(TAG, "downloadFile: 有需要下载的笔记");
            DownloadNoteTask.startDownload(downloadNoteBeanList, (isSuccess, msg) -> {
                HLog.d(TAG, "downloadFile: isSuccess = " + isSuccess + "" +
                        " msg = " + msg);
                if (isSuccess) {
                    // The slot is marked before onDownLoadSuccess is called. If the upload branch
                    // has already finished, the listener therefore sees onResult(true) before it
                    // hears about the downloaded notes.
                    checkUploadDownload(noteBeanList, checkUploadDownloadComplete, 1);
                    if (mSyncNoteListener != null) {
                        mSyncNoteListener.onDownLoadSuccess(downloadNoteBeanList);
                    }
                } else {
                    if (mSyncNoteListener != null) {
                        mSyncNoteListener.onResult(false, msg, noteBeanList);
                    }
                }
            });
        } else {
            checkUploadDownload(noteBeanList, checkUploadDownloadComplete, 1);
        }
    }

    /**
     * Marks one branch done and reports success only when every slot is true. Whichever branch
     * marks second is the one that calls onResult(true).
     */
    private void checkUploadDownload(List<NoteBean> noteBeanList,
                                     boolean[] checkUploadDownloadComplete, int index) {
        checkUploadDownloadComplete[index] = true;
        //检测是否都完成了
        for (boolean complete : checkUploadDownloadComplete) {
            if (!complete) {
                return;
            }
        }

        if (mSyncNoteListener != null) {
            mSyncNoteListener.onResult(true, "同步成功", noteBeanList);
        }
    }

    private static final String TAG = "SyncNoteTask";

    public interface OnSyncNoteListener {
        void onResult(boolean isSuccess, String msg, List<NoteBean> noteBeanList);

        void onDownLoadSuccess(List<NoteBean> downLoadNoteBeanList);
    }
}
