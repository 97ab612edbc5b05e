/*
 * Syncs notes by running an upload branch and a download branch, started one after the other, and
 * reports one overall success when both have finished. A two-slot boolean array shared by both
 * branches records completion; checkUploadDownload marks a slot and reports success only when both
 * slots are set. The upload branch first sends files through UploadNoteTask, then posts the note
 * info with syncNote. The download branch runs DownloadNoteTask and also reports the downloaded
 * list. A failure in either branch reports false with the full list and leaves its slot unset.
 */
package com.xh.note.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.note.viewmodel.network.NoteNetWork;

import java.util.List;

public class SyncNoteTask {

    private static OnSyncNoteListener mSyncNoteListener;

    public static void startSync(List<NoteBean> noteBeanList, List<NoteBean> uploadList, List<NoteBean> downLoadList, OnSyncNoteListener listener){
        mSyncNoteListener = listener;
        // Slot 0 is the upload branch and slot 1 the download branch.
        boolean[] checkUploadDownload = new boolean[2];
        // An empty list marks its slot at once. When both lists are empty, success is reported
        // before startSync returns.
        uploadFile(noteBeanList,uploadList,checkUploadDownload);
        downloadFile(noteBeanList,downLoadList,checkUploadDownload);
    }

    public static void clearAll(){
        mSyncNoteListener = null;
    }

    private static void uploadFile(List<NoteBean> noteBeanTempList, List<NoteBean> noteBeanList, boolean[] checkUploadDownload){
        if (noteBeanList.size() > 0){ //上传
            HLog.d("SyncNoteTask", "uploadFile: 有需要上传文件到服务器");
            UploadNoteTask.uploadFile(noteBeanList, (result, msg, data)->{
                HLog.d("SyncNoteTask", "uploadFile: isSuccess = " + result + " msg = " + msg);
                if (result){
                    // data is the uploaded list, which now carries the server URLs; only after
                    // syncNote succeeds is the upload slot marked.
                    requestSyncInfoUpload(noteBeanTempList,data,checkUploadDownload);
                }else {
                    if (mSyncNoteListener != null){
                        mSyncNoteListener.onResult(false,msg,noteBeanTempList);
                    }
                }
            });

        }else {
            checkUploadDownload(noteBeanTempList,checkUploadDownload,0);
        }
    }

    /**
     * 请求同步信息上传
     */
    private static void requestSyncInfoUpload(List<NoteBean> noteBeanTempList, List<NoteBean> noteBeanList, boolean[] checkUploadDownload){
        NoteNetWork.getInstance().syncNote(noteBeanList, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("SyncNoteTask", "requestSyncInfoUpload successCallBack: s = " + s);
                checkUploadDownload(noteBeanTempList,checkUploadDownload,0);
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d("SyncNoteTask", "requestSyncInfoUpload failedCallBack: code = "  + i + " msg = " + s);
                if (mSyncNoteListener != null){
                    mSyncNoteListener.onResult(false,"上传应用服务器失败",noteBeanTempList);
                }
            }
        });
    }


    /**
     * 下载笔记所需文件
     */
    private static void downloadFile(List<NoteBean> noteBeanTempList, List<NoteBean> noteBeanList, boolean[] checkUploadDownload){
        if (noteBeanList.size() > 0){ //下载
            HLog.d("SyncNoteTask", "downloadFile: 有需要下载的笔记");
            DownloadNoteTask.startDownload(noteBeanList, (isSuccess, msg)->{
                HLog.d("SyncNoteTask", "downloadFile: isSuccess = " + isSuccess + " msg = " + msg);
                if (isSuccess){
                    // The slot is marked before onDownLoadSuccess. If the upload branch is already
                    // done, onResult(true) therefore arrives before onDownLoadSuccess.
                    checkUploadDownload(noteBeanTempList,checkUploadDownload,1);
                    if (mSyncNoteListener != null){
                        mSyncNoteListener.onDownLoadSuccess(noteBeanList);
                    }
                }else {
                    if (mSyncNoteListener != null){
                        mSyncNoteListener.onResult(false,msg,noteBeanTempList);
                    }
                }
            });

        }else {
            checkUploadDownload(noteBeanTempList,checkUploadDownload,1);
        }
    }


    /**
     * 校验上传下载任务是否完成
     */
    private static void checkUploadDownload(List<NoteBean> noteBeanTempList, boolean[] checkUploadDownload, int index){
        checkUploadDownload[index] = true;
        for (boolean b : checkUploadDownload) {
            if (!b){
                return;
            }
        }

        if (mSyncNoteListener != null){
            mSyncNoteListener.onResult(true,"同步成功",noteBeanTempList);
        }
    }


    /**
     * onResult carries the original full list in both success and failure. onDownLoadSuccess
     * carries only the downloaded notes.
     */
    public interface OnSyncNoteListener{
        void onResult(boolean result, String msg,List<NoteBean> noteBeanList);
        void onDownLoadSuccess(List<NoteBean> noteBeanList);
    }
}
