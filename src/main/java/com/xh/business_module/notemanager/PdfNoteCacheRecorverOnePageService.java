/*
 * Restores one page's handwriting on the IntentService worker thread. It looks up the NoteCache
 * record by task, page and draft flag. If the recorded local file exists, it reads that file.
 * Otherwise it downloads the record's server path into the path from getCachePathByTaskAndPage,
 * updates the record, and reads the new file. The text is sent through ContextMessage, but in the
 * local-file case only on student clients. Because the download finishes in a callback, doHandOper
 * polls a finish flag every 200 ms for up to 40 seconds before returning.
 */
package com.xh.business_module.notemanager;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;

import java.io.File;

/**
 * NoteCache 恢复工具：恢复单页笔迹，本地不存在时从服务器下载
 */
public class PdfNoteCacheRecorverOnePageService extends IntentService {
    private static final String TAG = PdfNoteCacheRecorverOnePageService.class.getSimpleName();

    /**
     * Set by every exit path, including the download callbacks, and read by the wait loop in
     * doHandOper.
     */
    boolean thisOnceReCoverHasFinshed = false;
    long executeTime = 0;
    /**
     * 40,000 ms, which at 200 ms per poll allows 200 polls.
     */
    private static final int MAX_EXECUTE_TIME = 40 * 1000;

    public static final String PDF_NOTECACHE_RECORVERONEPAGESERVICE_ACTION = "PDF_NOTECACHE_RECORVERONEPAGESERVICE_ACTION";
    public static final String TAG_CENTER_PAGE = "TAG_CENTER_PAGE";
    public static final String PPT_DOWNLOAD_TASKID = "ppt_download_taskid";
    public static final String PPT_DOWNLOAD_PAGENO = "ppt_download_pageno";
    public static final String PPT_DOWNLOAD_DRAFT_TAG = "ppt_download_draft_tag";

    public PdfNoteCacheRecorverOnePageService() {
        super("");
    }

    public PdfNoteCacheRecorverOnePageService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // If doHandOper throws, the flag is set here and no wait loop runs for this intent.
        try {
            doHandOper(intent);
        } catch (Exception e) {
            e.printStackTrace();
            thisOnceReCoverHasFinshed = true;
        }
    }

    public void doHandOper(Intent intent) {
        // Reset for each intent, because the fields keep their values between intents handled by
        // the same instance.
        thisOnceReCoverHasFinshed = false;
        executeTime = 0;
        String taskId = intent.getStringExtra(PPT_DOWNLOAD_TASKID);
        int pageNo = intent.getIntExtra(PPT_DOWNLOAD_PAGENO, 0);
        boolean isDraft = intent.getBooleanExtra(PPT_DOWNLOAD_DRAFT_TAG, false);
        // A missing center page defaults to 1 and is only passed along in the message.
        int centerPage = intent.getIntExtra(TAG_CENTER_PAGE, 1);
        HLog.d(TAG, "phoenix 恢复笔迹: taskId=" + taskId + " pageNo=" + pageNo + " isDraft=" + isDraft + " centerPage=" + centerPage);
        ZhLog.logNoToSave("页面改变恢复笔记:taskId：" + taskId + "  pageNo:" + pageNo);
        if (TextUtils.isEmpty(taskId)) {
            thisOnceReCoverHasFinshed = true;
        } else {
            //先去查询数据库是否存在该信息
            NoteCache noteCache = NoteCacheDaoHelper.getInstance().queryByTaskIdAndPage(taskId, pageNo, isDraft ? "draft" : "");
            HLog.d(TAG, "phoenix 恢复笔迹，本地数据库找: noteCache=" + noteCache);
            // No database record means there is nothing to restore, so the wait ends at once.
            if (noteCache != null) {
                String localPath = noteCache.getLocalPath();
                String serverPath = noteCache.getServerPath();
                HLog.v("PdfNoteCacheRecorverOnePageService", "localPath " + localPath + " serverPath " + serverPath);
                //获取到了地址，查看文件是否存在
                if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                    //本地存在，直接恢复
                    thisOnceReCoverHasFinshed = true;
                    // The flag is set before reading. Non-student clients finish without any
                    // message.
                    if (RoleJudgmentHelper.getInstance().isStudentClient()) {
                        String s = NoteFileManager.getInstance().readNote(taskId, pageNo, isDraft);
                        sendContextMsg(s, taskId, pageNo, isDraft, centerPage);
                    }
                } else {//不存在，则需要从网络上下载
                    //下载到由taskId、页码及草稿标识决定的缓存地址
                    String cachePathByTaskAndPage = NoteFileManager.getInstance().getCachePathByTaskAndPage(taskId, pageNo, isDraft);
                    // The download target is the same path that readNote(taskId, pageNo, isDraft)
                    // reads, so the read after success finds the new file.
                    HLog.v("PdfNoteCacheRecorverOnePageService","下载笔记 "+serverPath);
                    HttpBaseDownload.download(serverPath, cachePathByTaskAndPage, false, new HttpBaseDownload.BaseDownloadCallBack(){
                        @Override
                        public void onSuccess(final String s) {
                            //本地地址，保存数据库
                            noteCache.setLocalPath(s);
                            // noteFrom is set to "draft" or "", matching the tag used by the
                            // database query above.
                            if (isDraft){
                                noteCache.setNoteFrom("draft");
                            }else {
                                noteCache.setNoteFrom("");
                            }
                            NoteCacheDaoHelper.getInstance().updateNoteCache(noteCache);
                            thisOnceReCoverHasFinshed = true;
                            String s1 = NoteFileManager.getInstance().readNote(taskId, pageNo, isDraft);
                            sendContextMsg(s1, taskId, pageNo, isDraft, centerPage);
                        }

                        @Override
                        public void onFailed(int errorCode, String e) {
                            // A failed download only ends the wait; no handwriting is sent.
                            thisOnceReCoverHasFinshed = true;
                        }

                    });
                }
            } else {//不存在
                thisOnceReCoverHasFinshed = true;
            }
        }

        // Turns the asynchronous download into a blocking wait, so this intent is not finished
        // until the flag is set.
        while (true) {//将异步期望变成同步等待
            if (thisOnceReCoverHasFinshed){
                break;
            }
            try {
                Thread.sleep(200);
                executeTime = executeTime + 200;
                // After 40 seconds the wait ends even if the download has not called back.
                if (executeTime >= MAX_EXECUTE_TIME){
                    thisOnceReCoverHasFinshed = true;
                }
                ZhLog.logNoToSave("保证同步检测"+executeTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the restored text with the message "recover_current_page_handwriting". hasDraft is set
     * only for draft pages whose text is not empty.
     */
    public void sendContextMsg(
            String noteCache,
            String taskId,
            int pageNo,
            boolean draftStatus,
            int centerPage
    ) {
        RecoverNoteCache recoverNoteCache = new RecoverNoteCache();
        recoverNoteCache.setHandWrite(noteCache);
        recoverNoteCache.setPageNo(pageNo);
        recoverNoteCache.setCenterPageNo(centerPage);
        recoverNoteCache.setDraftStatus(draftStatus);
        if (draftStatus) {
            if (!TextUtils.isEmpty(noteCache)) {
                recoverNoteCache.setHasDraft(true);
            }
        }
        recoverNoteCache.setTaskId(taskId);
        ContextMessage.sendMsg("recover_current_page_handwriting", recoverNoteCache);
        return;
    }
}
