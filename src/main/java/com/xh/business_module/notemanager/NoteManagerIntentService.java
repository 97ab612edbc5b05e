/*
 * Handles handwriting page-change and save requests on the IntentService worker thread. The
 * handwriting data is taken from CacheHelper's memory cache using a long key from the intent, and
 * is then removed from the cache. For non-draft requests, when the page changed, it sends the new
 * page's main and draft notes to the UI through ContextMessage. It then writes the old page's
 * changed notes to a file and records the file with NoteCacheDaoHelper. Draft requests either
 * restore the current page's draft or save it, depending on the recover flag.
 */
package com.xh.business_module.notemanager;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.common.log.ZhLog;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;

/**
 * NoteManagerIntentService:进行笔迹数据的保存
 */
public class NoteManagerIntentService extends IntentService {

    /**
     * Intent extra holding the memory-cache key of the handwriting data to save.
     */
    public static final String HANDLEWRITE_KEY = "handlewrite_key";
    public static final String NEWPAGE = "newPage";//翻页后需要显示的页码
    /**
     * Intent extra for the page the handwriting belongs to, that is, the page being left or saved.
     */
    public static final String DEFAULTPAGE = "defaultpage";
    public static final String TASKID = "taskid";
    public static final String NOTEHASCHANGE = "notehaschange";
    public static final String DRAFT_STATUS = "draft_status";
    public static final String HANDWRITE_ACTION = "handwrite_action";
    public static final String DRAFT_RECOVER_STATUS = "draft_recover_status";

    public NoteManagerIntentService(String name) {
        super(name);
    }

    public NoteManagerIntentService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int defaultpage = intent.getIntExtra(DEFAULTPAGE, 0);
        int newPage = intent.getIntExtra(NEWPAGE, 0);
        // A missing extra gives key 0.
        Long handlewrite_key = intent.getLongExtra(HANDLEWRITE_KEY, 0);
        Object dataFromCachePool = CacheHelper.getInstance().getDataFromMemCache(handlewrite_key);
        String taskId = intent.getStringExtra(TASKID);
        boolean noteHasChange = intent.getBooleanExtra(NOTEHASCHANGE, false);
        boolean draftStatus = intent.getBooleanExtra(DRAFT_STATUS, false);
        boolean draftRecoverStatus = intent.getBooleanExtra(DRAFT_RECOVER_STATUS, false);
        // The entry is removed right after being read, so each cached handwriting object is
        // consumed by one intent.
        CacheHelper.getInstance().removeDataFromMemory(handlewrite_key);
        String localNotes = "";
        if (dataFromCachePool != null) {
            // The cached object's toString() is the text written to the note file; a missing entry
            // gives "".
            localNotes = dataFromCachePool.toString();
        }
        if (TextUtils.isEmpty(localNotes)) {

        }
        //非草稿：正常翻页及主笔迹保存
        if (!draftStatus) {
            ZhLog.logNoToSave("ppt翻页: taskid:" + taskId + "  noteHasChange：" + noteHasChange + "   defaultpage:" + defaultpage + "   newPage:" + newPage);
            //执行正常翻页的操作
            if (defaultpage != newPage) {//读取新页面的数据,只有页码跟原来的不一样，才需要读取新数据
                String localNote = NoteFileManager.getInstance().readNote(taskId, newPage);
                String localNotedraft = NoteFileManager.getInstance().readNoteDraft(taskId, newPage);
                recoverNextPageHandWrite(localNote, localNotedraft, taskId, newPage, false);
            }
            if (noteHasChange) {//本次保存画板需要确定的操作
                // Page -1 is stored as page 0, so its notes go to "0.txt".
                int temp = defaultpage == -1 ? 0 : defaultpage;
                String path = NoteFileManager.getInstance().writeNote(taskId, localNotes, temp);
                // An empty path means the write failed, so no database record is made.
                if (!TextUtils.isEmpty(path)) {
                    NoteCacheDaoHelper.getInstance().noteChangeOper(taskId, temp, path);
                }
            }
        } else {//本次操作是草稿存储
            if (draftRecoverStatus) {//恢复当前当前数据
                String localDraft = NoteFileManager.getInstance().readNoteDraft(taskId, defaultpage);
                // The same draft text is sent as both the main and the draft handwriting, with the
                // draft flag set to true.
                recoverNextPageHandWrite(localDraft, localDraft, taskId, defaultpage, true);
            } else {
                if (noteHasChange) {
                    // The draft is saved for defaultpage; newPage is not used on the draft branch.
                    String draftPath = NoteFileManager.getInstance().writeNoteDraft(taskId, localNotes, defaultpage);
                    if (!TextUtils.isEmpty(draftPath)) {
                        NoteCacheDaoHelper.getInstance().noteChangeOperByDraft(taskId, defaultpage, draftPath);
                    }
                }
            }
        }
    }

    /**
     * 通知页面恢复指定页的笔迹
     *
     * @param localNote 下一页需要显示的主笔迹
     * @param draftNote 下一页需要显示的辅笔迹
     */
    public void recoverNextPageHandWrite(String localNote, String draftNote, String taskid, int newpageNo, boolean draftStatus) {
        // Packs the notes into a RecoverNoteCache and sends it with the message
        // "update_current_page_handwriting".
        RecoverNoteCache recoverNoteCache = new RecoverNoteCache();
        recoverNoteCache.setTaskId(taskid);
        recoverNoteCache.setPageNo(newpageNo);
        recoverNoteCache.setDraftStatus(draftStatus);
        recoverNoteCache.setHandWrite(localNote);
        recoverNoteCache.setHandWriteDraft(draftNote);
        ContextMessage.sendMsg("update_current_page_handwriting", recoverNoteCache);
    }
}
