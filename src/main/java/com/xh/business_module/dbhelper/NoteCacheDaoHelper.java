/*
 * Keeps a local table of handwritten note pages, keyed by task id, page number and a noteFrom
 * value (empty for writing-pad saves, "draft" for note drafts), plus an extend value in the
 * overloads that take one, each row carrying an upload status. Local saves go through
 * noteChangeOper or noteChangeOperByDraft, which reset an existing row to status 0 with the new
 * local path or insert a new row. Server data goes through updateLocalCacheFromServerCache, which
 * deletes matching rows and inserts one holding the server path at status 2. Sync code reads
 * status 0 rows through queryAllNeedUploadNoteCache and status 1 rows through
 * queryAllNeedReportNoteCache, and updateNoteCacheHasSyncByTaskId moves status 1 rows to 3.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataChildResponseBean;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.greendao.NoteCacheDao;

import java.util.ArrayList;

public class NoteCacheDaoHelper {

    /**
     * Stored in noteFrom to keep draft rows apart from writing-pad rows, which use an empty
     * string; every lookup filters on noteFrom, so one task page can hold one row of each kind.
     */
    public final static String NOTE_FROM_DRAFT = "draft";// 笔记草稿
    private final static String TAG = NoteCacheDaoHelper.class.getSimpleName();

    /**
     * The single DAO that every method here reads and writes through, taken from the DaoManager
     * session when the helper is built.
     */
    private NoteCacheDao noteCacheDao;
    /**
     * The shared helper that getInstance creates on its first call and returns on every later
     * call.
     */
    private static NoteCacheDaoHelper noteCacheDaoHelper;

    public NoteCacheDaoHelper() {
        noteCacheDao = DaoManager.getInstance().getDaoSession().getNoteCacheDao();
    }

    /**
     * The whole method is synchronized, so threads calling it at the same time still get the same
     * instance.
     */
    public static synchronized NoteCacheDaoHelper getInstance() {
        if (noteCacheDaoHelper == null) {
            synchronized (NoteCacheDaoHelper.class) {
                if (noteCacheDaoHelper == null) {
                    noteCacheDaoHelper = new NoteCacheDaoHelper();
                }
            }
        }
        return noteCacheDaoHelper;
    }

    // noteFrom 为空，即写字板保存
    public void noteChangeOper(String taskId, int pageNo, String localPath) {
        // This lookup does not filter on extend, so it can also pick up a row that was written by
        // the extend overloads for the same task, page and source.
        NoteCache noteCache = queryByTaskIdAndPage(taskId, pageNo, "");
        if (noteCache != null) {
            // Status 0 is what queryAllNeedUploadNoteCache selects, so a row at status 2 or 3 is
            // queued for upload again after a local edit.
            noteCache.setUploadStatus(0);// 文件内容有修改，需要重新上传
            noteCache.setLocalPath(localPath);
            noteCacheDao.update(noteCache);
        } else {
            // addNewCache leaves uploadStatus unset, so whether the new row is found by
            // queryAllNeedUploadNoteCache depends on NoteCache's default value.
            addNewCache(taskId, pageNo, localPath, "");
        }
    }

    // noteFrom 为空，即写字板保存
    public void noteChangeOper(String taskId, String extend, int pageNo, String localPath) {
        // Both the lookup and the insert carry extend, so a row is reused only when its extend
        // value is equal as well.
        NoteCache noteCache = queryByTaskIdAndPage(taskId, extend, pageNo, "");
        if (noteCache != null) {
            noteCache.setUploadStatus(0);// 文件内容有修改，需要重新上传
            noteCache.setLocalPath(localPath);
            noteCacheDao.update(noteCache);
        } else {
            addNewCache(taskId, extend, pageNo, localPath, "");
        }
    }

    // noteFrom 为 draft，即笔记保存
    public void noteChangeOperByDraft(String taskId, int pageNo, String localPath) {
        // Same flow as noteChangeOper, but with noteFrom set to "draft", so writing-pad rows for
        // the page are never changed.
        NoteCache noteCache = queryByTaskIdAndPage(taskId, pageNo, NOTE_FROM_DRAFT);
        if (noteCache != null) {
            noteCache.setUploadStatus(0);// 文件内容有修改，需要重新上传
            noteCache.setLocalPath(localPath);
            noteCacheDao.update(noteCache);
        } else {
            addNewCache(taskId, pageNo, localPath, NOTE_FROM_DRAFT);
        }
    }

    /**
     * Replaces the local row with the server copy. For example, a bean with taskId "t1", index 3
     * and isDraft true maps to noteFrom "draft": every ("t1", 3, "draft") row is deleted, and a
     * new row holding the server URL at status 2 is inserted, so the local path and status of the
     * old row are dropped. A null bean does nothing.
     */
    public void updateLocalCacheFromServerCache(GetNoteCacheDataChildResponseBean bean) {
        if (bean != null) {
            String taskId = bean.getTaskId(); // 作业id
            int pageNo = bean.getIndex(); // 页码
            String serverPath = bean.getAsyncHandwritingUrl();//服务端保存路径
            String noteFrom = bean.isDraft() ? NOTE_FROM_DRAFT : "";// "" 即写字板保存；笔记草稿
            NoteCache noteCache = queryByTaskIdAndPage(taskId, pageNo, noteFrom);
            if (noteCache != null) {
                // The query only tests whether a row exists; the delete removes every row with
                // these three keys, whatever their extend, so duplicate rows go too.
                deleteNoteCache(taskId, pageNo, noteFrom);

            }
            // The insert runs whether or not a row existed. Status 2 keeps the new row out of both
            // the upload query (status 0) and the report query (status 1).
            addNewCacheForServerPath(taskId, pageNo, serverPath, noteFrom);
            HLog.d(TAG, "phoenix 更新本地缓存: taskId=" + taskId
                    + " index=" + pageNo
                    + " syncUrl=" + serverPath
                    + " noteFrom=" + noteFrom);
        }
    }

    /**
     * Same replacement as the single-argument version, but the lookup, the delete and the insert
     * are all limited to rows with this extend value, and nothing is logged.
     */
    public void updateLocalCacheFromServerCache(String extend, GetNoteCacheDataChildResponseBean bean) {
        if (bean != null) {
            String taskId = bean.getTaskId(); // 作业id
            int pageNo = bean.getIndex(); // 页码
            String serverPath = bean.getAsyncHandwritingUrl();//服务端保存路径
            String noteFrom = bean.isDraft() ? NOTE_FROM_DRAFT : "";// "" 即写字板保存；笔记草稿
            NoteCache noteCache = queryByTaskIdAndPage(taskId, extend, pageNo, noteFrom);
            if (noteCache != null) {
                deleteNoteCache(taskId, extend, pageNo, noteFrom);
            }
            addNewCacheForServerPath(taskId, extend, pageNo, serverPath, noteFrom);
        }
    }

    /**
     * 本地新增记录笔记本地路径缓存
     */
    public void addNewCache(String taskId, int pageNo, String localPath, String noteFrom) {
        // Inserts without checking for an existing row; the noteChangeOper methods do that check
        // first. uploadStatus and serverPath keep NoteCache's defaults.
        NoteCache noteCache = new NoteCache();
        noteCache.setTaskId(taskId);
        noteCache.setPageNo(pageNo);
        noteCache.setNoteFrom(noteFrom);
        noteCache.setLocalPath(localPath);
        noteCacheDao.insert(noteCache);
    }

    /**
     * 本地新增记录笔记本地路径缓存
     */
    public void addNewCache(String taskId, String extend, int pageNo, String localPath, String noteFrom) {
        NoteCache noteCache = new NoteCache();
        noteCache.setTaskId(taskId);
        noteCache.setExtend(extend);
        noteCache.setPageNo(pageNo);
        noteCache.setNoteFrom(noteFrom);
        noteCache.setLocalPath(localPath);
        noteCacheDao.insert(noteCache);
    }

    /**
     * 新增记录笔记服务器路径缓存
     */
    public void addNewCacheForServerPath(String taskId, int pageNo, String serverPath, String noteFrom) {
        // Server-side rows get no local path and start at status 2, so neither sync query picks
        // them up.
        NoteCache noteCache = new NoteCache();
        noteCache.setTaskId(taskId);
        noteCache.setPageNo(pageNo);
        noteCache.setNoteFrom(noteFrom);
        noteCache.setUploadStatus(2);//不用同步
        noteCache.setServerPath(serverPath);
        noteCacheDao.insert(noteCache);
    }

    public void addNewCacheForServerPath(String taskId, String extend, int pageNo, String serverPath, String noteFrom) {
        NoteCache noteCache = new NoteCache();
        noteCache.setTaskId(taskId);
        noteCache.setExtend(extend);
        noteCache.setPageNo(pageNo);
        noteCache.setNoteFrom(noteFrom);
        noteCache.setUploadStatus(2);//不用同步
        noteCache.setServerPath(serverPath);
        noteCacheDao.insert(noteCache);
    }

    //删除对应任务，对应页码的笔记记录
    public void deleteNoteCache(String taskId, int pageNo, String noteFrom) {
        // The delete runs straight in the database; NoteCache objects that were already loaded are
        // not detached from the DAO's identity scope, so references held elsewhere can still look
        // present.
        noteCacheDao.queryBuilder()
                .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                .where(NoteCacheDao.Properties.NoteFrom.eq(noteFrom))
                .where(NoteCacheDao.Properties.PageNo.eq(pageNo))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteNoteCache(String taskId, String extend, int pageNo, String noteFrom) {
        noteCacheDao.queryBuilder()
                .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                .where(NoteCacheDao.Properties.Extend.eq(extend))
                .where(NoteCacheDao.Properties.NoteFrom.eq(noteFrom))
                .where(NoteCacheDao.Properties.PageNo.eq(pageNo))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    //删除对应任务的所有笔记记录
    public void deleteAllTaskNoteCacheByTaskId(String taskId) {
        // Removes every row for the task across all pages, both noteFrom values and any extend.
        noteCacheDao.queryBuilder()
                .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    // 将需要同步的记录，改成已同步，防止多次重复同步
    public void updateNoteCacheHasSyncByTaskId(String taskId) {
        // Status 1 rows are the ones queryAllNeedReportNoteCache returns; moving them to 3 takes
        // them out of that query, so a second report pass does not send them again.
        ArrayList<NoteCache> caches = (ArrayList<NoteCache>) noteCacheDao.queryBuilder()
                .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                .where(NoteCacheDao.Properties.UploadStatus.eq(1))
                .build().list();
        if (!Utils.isListEmpty(caches)) {
            for (NoteCache noteCache : caches) {
                noteCache.setUploadStatus(3);
                // Each row is written on its own, with no transaction, so a failure part way
                // leaves the earlier rows at 3 and the later ones still at 1.
                updateNoteCache(noteCache);
            }
        }
    }

    /**
     * Same as the single-argument version, but only rows with this extend value move from status 1
     * to 3.
     */
    public void updateNoteCacheHasSyncByTaskId(String taskId, String extend) {
        ArrayList<NoteCache> caches = (ArrayList<NoteCache>) noteCacheDao.queryBuilder()
                .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                .where(NoteCacheDao.Properties.Extend.eq(extend))
                .where(NoteCacheDao.Properties.UploadStatus.eq(1))
                .build().list();
        if (!Utils.isListEmpty(caches)) {
            for (NoteCache noteCache : caches) {
                noteCache.setUploadStatus(3);
                updateNoteCache(noteCache);
            }
        }
    }

    // 查询任务对应，对应页码的笔记数据
    public NoteCache queryByTaskIdAndPage(String taskId, int pageNo, String noteFrom) {
        // Only the first matching row is read, so more than one row with these keys still returns
        // an existing row. Other query errors are caught and give null, the same result as no row.
        try {
            NoteCache noteCache = noteCacheDao.queryBuilder()
                    .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                    .where(NoteCacheDao.Properties.PageNo.eq(pageNo))
                    .where(NoteCacheDao.Properties.NoteFrom.eq(noteFrom))
                    .limit(1)
                    .build().unique();

            if (noteCache != null) {
                return noteCache;
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Same lookup as above with extend added as a filter; any query error also gives null here.
     */
    public NoteCache queryByTaskIdAndPage(String taskId, String extend, int pageNo, String noteFrom) {
        try {
            NoteCache noteCache = noteCacheDao.queryBuilder()
                    .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                    .where(NoteCacheDao.Properties.Extend.eq(extend))
                    .where(NoteCacheDao.Properties.PageNo.eq(pageNo))
                    .where(NoteCacheDao.Properties.NoteFrom.eq(noteFrom))
                    .limit(1)
                    .build().unique();

            if (noteCache != null) {
                return noteCache;
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }

    //查询任务所有需要同步的笔记记录
    public ArrayList<NoteCache> queryAllNeedUploadNoteCache(String taskId) {
        // Returns status 0 rows for the task across all pages, sources and extends.
        ArrayList<NoteCache> caches = (ArrayList<NoteCache>) noteCacheDao.queryBuilder()
                .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                .where(NoteCacheDao.Properties.UploadStatus.eq(0))
                .build().list();
        return caches;
    }

    //查询任务所有笔记记录
    public ArrayList<NoteCache> queryAllNoteCache(String taskId) {
        // Returns every row for the task, whatever its status, page or source.
        ArrayList<NoteCache> caches = (ArrayList<NoteCache>) noteCacheDao.queryBuilder()
                .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                .build().list();
        return caches;
    }

    // 服务器文件已经更新的笔记数据，需要通知服务器
    public ArrayList<NoteCache> queryAllNeedReportNoteCache(String taskId) {
        ArrayList<NoteCache> caches = (ArrayList<NoteCache>) noteCacheDao.queryBuilder()
                .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                .where(NoteCacheDao.Properties.UploadStatus.eq(1))
                .build().list();
        return caches;
    }

    /**
     * Same as the single-argument version, limited to rows with this extend value.
     */
    public ArrayList<NoteCache> queryAllNeedReportNoteCache(String taskId, String extend) {
        ArrayList<NoteCache> caches = (ArrayList<NoteCache>) noteCacheDao.queryBuilder()
                .where(NoteCacheDao.Properties.TaskId.eq(taskId))
                .where(NoteCacheDao.Properties.Extend.eq(extend))
                .where(NoteCacheDao.Properties.UploadStatus.eq(1))
                .build().list();
        return caches;
    }

    //更新笔记记录
    public void updateNoteCache(NoteCache noteCache) {
        // Writes the entity by its primary key, so it must be a row that was loaded or inserted
        // before.
        noteCacheDao.update(noteCache);
    }
}
