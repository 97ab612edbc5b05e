/*
 * Saves the current page's handwriting and its draft handwriting to files and records the returned
 * paths in the database. The parameters do not travel in the intent. The caller must first place a
 * StopSyncSaveParamBean in CacheHelper's memory cache and pass only its long key. The entry is
 * removed as soon as it is read, and "ppt_stop_sync_save_currentpage_success" is broadcast after
 * both writes when the bean is flagged as a stop-sync save.
 */
package com.xh.business_module.notemanager;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.notemanager.bean.StopSyncSaveParamBean;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;

public class NoteCacheSaveOnePageIntentService extends IntentService {

    public NoteCacheSaveOnePageIntentService(String name) {
        super(name);
    }

    public NoteCacheSaveOnePageIntentService() {
        super("");
    }


    public static final String SAVE_CURRENT_PAGE_HANDWRITE_ACTION = "save_current_page_handwrite_action";

    public static final String SAVE_STOP_SYNC_VALUE_KEY = "save_stop_sync_value_key";

    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent != null) {
            try {
                // An absent key reads as 0L.
                Long key = intent.getLongExtra(SAVE_STOP_SYNC_VALUE_KEY, 0L);

                Object saveValue = CacheHelper.getInstance().getDataFromMemCache(key);

                if(saveValue != null){

                    // The entry is removed before processing, so a second intent with the same key
                    // finds nothing and does nothing.
                    CacheHelper.getInstance().removeDataFromMemory(key);

                    // A cached value of another type throws ClassCastException, which the catch
                    // below swallows, so nothing is saved.
                    StopSyncSaveParamBean paramBean = (StopSyncSaveParamBean) saveValue;

                    //参数解析
                    int currentPage = paramBean.getCurentPage();

                    String taskId = paramBean.getTaskId();

                    boolean isNoteHasChange = paramBean.isNoteHasChange();

                    boolean isStopSync = paramBean.isStopSync();

                    boolean draftHasChange = paramBean.isNoteDraftHasChange();

                    String handleWrite = paramBean.getHandleWrite();

                    String handleWriteDraft = paramBean.getDraftHandleWrite();

                    //写入笔记
                    if(isNoteHasChange) {

                        // An empty returned path means the write gave no file, so the database row
                        // is left unchanged.
                        String writeNoteSavePath = NoteFileManager.getInstance().writeNote(taskId, handleWrite, currentPage);

                        if(!TextUtils.isEmpty(writeNoteSavePath)){

                            //去更新数据库
                            NoteCacheDaoHelper.getInstance().noteChangeOper(taskId, currentPage, writeNoteSavePath);

                        }
                    }

                    //草稿版写入笔记
                    if(draftHasChange){

                        // The draft is written and recorded separately from the main note, so
                        // either one can change alone.
                        String writeNoteSavePath = NoteFileManager.getInstance().writeNoteDraft(taskId, handleWriteDraft, currentPage);

                        if(!TextUtils.isEmpty(writeNoteSavePath)){

                            //去更新数据库
                            NoteCacheDaoHelper.getInstance().noteChangeOperByDraft(taskId, currentPage, writeNoteSavePath);

                        }
                    }

                    //停止同步时通知当前页保存完成
                    if(isStopSync){
                        // Sent after both write attempts, even if one returned an empty path.
                        ContextMessage.sendMsg("ppt_stop_sync_save_currentpage_success","");
                    }
                }


            }catch (Exception e){
                // Any exception ends the remaining steps; no success message is sent in that case.
                e.printStackTrace();
            }
        }

    }
}
