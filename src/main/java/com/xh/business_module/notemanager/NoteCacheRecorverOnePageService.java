/*
 * Restores the handwritten note for one document page when that page is shown, and broadcasts it
 * under "recover_current_page_handwriting". doHandOper finds the page's NoteCache row, by task id
 * or, for a collection, by task id plus favorite id. If the row's local file exists it reads it;
 * otherwise it downloads the file from the row's server path, updates the row and then reads it.
 * Because the download finishes in a callback, doHandOper polls the shared
 * thisOnceReCoverHasFinshed flag so the worker thread does not return until a result is out or 40
 * seconds pass.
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
 * 翻到一个新的页面，不管是同步还是异步，都要同步到当前页面,所以启动一个服务恢复
 * 当前页面的笔记信息
 */
public class NoteCacheRecorverOnePageService extends IntentService{

    public NoteCacheRecorverOnePageService(String name) {
        super(name);
    }

    /**
     * Intent action string that callers can use for this service.
     */
    public static final String NOTECACHE_RECORVERONEPAGESERVICE_ACTION = "notecache_recorveronepageservice_action";

    public static final String PPT_DOWNLOAD_TASKID = "ppt_download_taskid";//下载文档id
    public static final String PPT_DOWNLOAD_PAGENO = "ppt_download_pageno";//当前页码
    /**
     * When true, rows are looked up and written with the note-from value "draft", and draft files
     * are read.
     */
    public static final String PPT_DOWNLOAD_DRAFT_TAG = "ppt_download_draft_tag";
    /**
     *收藏页面用到的key
     */
    public static final String NOTE_RECORVER_FROM = "note_recorver_from";
    /**
     * For collection pages, the local note file is read under this favorite id instead of the task
     * id.
     */
    public static final String NOTE_RECORVER_FAVOID = "note_recorver_favoid";
    /**
     * Set to true by whichever branch or download callback finishes the page. The wait loop at the
     * end of doHandOper polls it.
     */
    boolean thisOnceReCoverHasFinshed = false;
    long executeTime = 0;
    /**
     * 40,000 ms, which is 200 polls of 200 ms each.
     */
    private static final int MAX_EXECUTE_TIME = 1000 * 40;

    /**
     * Android creates services through a no-argument constructor. This one passes an empty
     * worker-thread name.
     */
    public NoteCacheRecorverOnePageService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            doHandOper(intent);
        }catch(Exception e){
            e.printStackTrace();
            thisOnceReCoverHasFinshed = true;
        }

    }


    public void doHandOper(Intent intent){
        //保证同步
        thisOnceReCoverHasFinshed = false;
        executeTime = 0;
        //找到对应的taskid,pageNo
        String taskId = intent.getStringExtra(PPT_DOWNLOAD_TASKID);//当前服务对应的taskId
        // A missing page number reads as page 0.
        int pageNo = intent.getIntExtra(PPT_DOWNLOAD_PAGENO,0);
        boolean isFromCollect = intent.getBooleanExtra(NOTE_RECORVER_FROM,false);
        boolean isDraft = intent.getBooleanExtra(PPT_DOWNLOAD_DRAFT_TAG,false);
        String favoId = intent.getStringExtra(NOTE_RECORVER_FAVOID);
        ZhLog.logForNoteCahe("\u9875\u9762\u6539\u53d8\u6062\u590d\u7b14\u8bb0:taskId\uff1a"+taskId+"  pageNo:"
                +pageNo);

        if(!TextUtils.isEmpty(taskId)){
            final NoteCache noteCache;
            if (isFromCollect){
                // The last argument is "draft" for draft pages and "" otherwise. This matches the
                // note-from value written back after a download.
                noteCache = NoteCacheDaoHelper.getInstance().queryByTaskIdAndPage(taskId,favoId,pageNo, (isDraft ? "draft" : ""));
            }else {
                noteCache = NoteCacheDaoHelper.getInstance().queryByTaskIdAndPage(taskId, pageNo, (isDraft ? "draft" : ""));
            }
            if(noteCache!=null){
                final String localPath = noteCache.getLocalPath();
                final String serverPath = noteCache.getServerPath();
                // A row whose local path is empty, or whose file is gone from disk, falls through
                // to the download branch.
                if(!TextUtils.isEmpty(localPath)&&new File(localPath).exists()){
                    //本地如果存在直接从本地中读取
                    this.thisOnceReCoverHasFinshed = true;
                    //学生或者收藏的 发送出去教师不显示
                    if(RoleJudgmentHelper.getInstance().isStudentClient()||isFromCollect) {
                        //收藏时按收藏id读取本地笔记
                        String readLocalHandWrite = (isFromCollect ? NoteFileManager.getInstance().readNote(favoId, pageNo,isDraft)
                                : NoteFileManager.getInstance().readNote(taskId, pageNo,isDraft));


                        // For a teacher client on a non-collection page, no message is sent. The
                        // flag is still already set, so the wait ends at once.
                        sendContextMsg(readLocalHandWrite,taskId,pageNo,isDraft);
                    }
                }else{
                    //本地不存在-->下载
                    final String cachePathByTaskAndPage = NoteFileManager.getInstance().getCachePathByTaskAndPage(taskId,pageNo,isDraft);
                    // The download target is the cache path built from the task id, page and draft
                    // flag.
                    HLog.v("NoteCacheRecorverOnePageService","\u4e0b\u8f7d\u7b14\u8bb0 "+serverPath);
                    // The download completes through the callback, so execution continues straight
                    // to the wait loop below.
                    HttpBaseDownload.download(serverPath, cachePathByTaskAndPage, false, new HttpBaseDownload.BaseDownloadCallBack() {
                        @Override
                        public void onSuccess(String filePath) {
                            //更新数据库，本地和服务器是同步的了
                            noteCache.setLocalPath(filePath);
                            // The note-from value is stored so the row matches the same lookup
                            // argument used above.
                            noteCache.setNoteFrom(isDraft ? "draft" : "");
                            NoteCacheDaoHelper.getInstance().updateNoteCache(noteCache);
                            thisOnceReCoverHasFinshed = true;
                            //读取下载好的笔记内容发送出去
                            String burshStr = NoteFileManager.getInstance().readNote(taskId,pageNo,isDraft);
                            sendContextMsg(burshStr,taskId,pageNo,isDraft);
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            // A failed download is reported like a page with no note: an empty
                            // handwriting string.
                            thisOnceReCoverHasFinshed = true;
                            //没有下载下来，算作没有笔记
                            sendContextMsg("",taskId,pageNo,isDraft);
                        }
                    });

                }
            }else{
                // With no row for this page, an empty string is broadcast so listeners still get a
                // result.
                thisOnceReCoverHasFinshed = true;
                sendContextMsg("",taskId,pageNo,isDraft);
            }
        }else{
            // With no task id, nothing is broadcast and the wait loop is skipped.
            thisOnceReCoverHasFinshed = true;
        }


        // If the download never calls back, executeTime reaches 40,000 after 200 sleeps and forces
        // the flag. An interrupted sleep throws before the increment, so that round does not
        // count.
        while(!thisOnceReCoverHasFinshed){
            try {
                Thread.sleep(200);
                executeTime+= 200;
                if(executeTime >= MAX_EXECUTE_TIME){
                    thisOnceReCoverHasFinshed = true;
                }
                ZhLog.logNoToSave("\u4fdd\u8bc1\u540c\u6b65\u68c0\u6d4b"+executeTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packs the handwriting, which is an empty string when there is no note, plus the page number,
     * draft status and task id into one RecoverNoteCache.
     */
    public void sendContextMsg(String readLocalHandWrite , String taskId, int pageNo,boolean isDraft){
        RecoverNoteCache recoverNoteCache = new RecoverNoteCache();
        recoverNoteCache.setHandWrite(readLocalHandWrite);
            recoverNoteCache.setPageNo(pageNo);
            recoverNoteCache.setDraftStatus(isDraft);

        // hasDraft is computed only for non-draft pages, by checking for a "draft" row on the same
        // page. Draft pages keep the bean's default.
        if(!isDraft){
            //当前不是草稿状态时，查询该页是否存在草稿
            recoverNoteCache.setHasDraft(NoteCacheDaoHelper.getInstance().queryByTaskIdAndPage(taskId,pageNo, "draft")!=null);
        }
        recoverNoteCache.setTaskId(taskId);

        // Listeners registered for this key receive the bean.
        ContextMessage.sendMsg("recover_current_page_handwriting",recoverNoteCache);

    }






}
