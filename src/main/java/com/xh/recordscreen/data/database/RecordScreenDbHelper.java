/*
 * Maps RecordScreenBean objects to rows of one SQLite table on top of BaseDbHelper. Every public
 * read and write holds LOCK_OBJECT, so operations do not interleave. The database comes from
 * RecordScreenModel.recordScreenDb, so RecordScreenModel.init must set it before any call. Writes
 * turn a bean into ContentValues, look for an existing row with the same filePath, and update it
 * or insert a new one. Reads map cursor columns back by position, so they depend on the column
 * order set in onCreate.
 */
package com.xh.recordscreen.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.RecordScreenModel;
import com.xh.recordscreen.data.bean.RecordScreenBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

public class RecordScreenDbHelper extends BaseDbHelper {
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    private static final String TAG = "RecordScreenDbHelper";

    @Override
    protected String getTableName() {
        return "RecordScreenBean";
    }

    @Override
    protected DbBean getDbBean() {
        // This is null until RecordScreenModel.init runs.
        return RecordScreenModel.recordScreenDb;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // filePath has no unique constraint, so one row per path is kept only by the lookups in
        // insertOrUpdate. The order of columns here fixes indexes 0 to 14 that createByCursor
        // reads.
        db.execSQL("Create table IF NOT EXISTS " + getTableName() + "("
                + "id integer primary key autoincrement,"
                + "position integer,"
                + "progress integer,"
                + "uploadStatus integer,"
                + "name varchar(20),"
                + "size varchar(20),"
                + "time integer,"
                + "filePath varchar(50),"
                + "videoUrl varchar(50),"
                + "audioUrl varchar(50),"
                + "taskId varchar(50),"
                + "taskName varchar(20),"
                + "createTime integer,"
                + "tempPath varchar(50),"
                + "type integer)");
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        MLog.d(PARENT_TAG, TAG, "onUpdate: oldVersion = " + oldVersion + " newVersion = " + newVersion);
        // Any upgrade that crosses version 4 adds tempPath.
        if (oldVersion < 4 && 4 <= newVersion) {
            db.execSQL("alter table " + getTableName() + " add column tempPath varchar(50)");
        }
        // An upgrade across version 5 adds type with default 1, so older rows read back as type 1.
        // For example, an upgrade from 3 to 5 runs both steps and appends tempPath and then type,
        // the same order as the last two columns of a new table.
        if (oldVersion < 5 && 5 <= newVersion) {
            db.execSQL("alter table " + getTableName() + " add column type integer default 1");
        }
    }

    /**
     * The whole list is written in one transaction. If any bean throws, setTransactionSuccessful
     * is skipped and endTransaction rolls back every row of the batch; the failure is logged, not
     * rethrown. A null or empty list returns without opening the database.
     */
    public void insertOrUpdate(List<RecordScreenBean> recordScreenList) {
        if (recordScreenList == null || recordScreenList.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (RecordScreenBean downloadBean : recordScreenList) {
                    ContentValues values = genInsertContentValues(downloadBean);
                    // A lookup for each bean decides between update and insert. The update matches
                    // on filePath, so every row with that path receives the new values.
                    RecordScreenBean find = findByFilePath(downloadBean.getFilePath());
                    if (find != null) {
                        db.update(getTableName(), values, "filePath = ?",
                                new String[]{downloadBean.getFilePath()});
                    } else {
                        db.insert(getTableName(), null, values);
                    }
                }
                // This is the last statement in the try block, so only a full pass over the list
                // commits.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                MLog.d(PARENT_TAG, TAG, "insertOrUpdate: e = " + e);
            } catch (Error e) {
                MLog.d(PARENT_TAG, TAG, "insertOrUpdate: error = " + e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * There is no transaction or try block here, so an exception from update or insert reaches the
     * caller. The null check sits inside the lock.
     */
    public void insertOrUpdate(RecordScreenBean downloadBean) {
        synchronized (LOCK_OBJECT) {
            if (downloadBean == null) return;
            ContentValues values = genInsertContentValues(downloadBean);
            // findByFilePath takes LOCK_OBJECT again while it is already held; Java monitors are
            // reentrant, so this does not block.
            RecordScreenBean find = findByFilePath(downloadBean.getFilePath());
            SQLiteDatabase db = getWritableDatabase();
            if (find != null) {
                db.update(getTableName(), values, "filePath = ?",
                        new String[]{downloadBean.getFilePath()});
            } else {
                db.insert(getTableName(), null, values);
            }
            db.close();
        }
    }

    /**
     * Deletes run in one transaction: the whole list is removed, or the change is rolled back and
     * the failure is logged.
     */
    public void delete(List<RecordScreenBean> downloadList) {
        if (downloadList == null || downloadList.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (RecordScreenBean downloadBean : downloadList) {
                    // Rows are removed by path rather than by id, so duplicates that share a path
                    // all go.
                    db.delete(getTableName(), "filePath = ?", new String[]{downloadBean.getFilePath()});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                MLog.d(PARENT_TAG, TAG, "delete: e = " + e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * A failed delete is logged and swallowed, and the database is still closed in finally.
     */
    public void delete(RecordScreenBean downloadBean) {
        if (downloadBean == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete(getTableName(), "filePath = ?", new String[]{downloadBean.getFilePath()});
            } catch (Exception e) {
                MLog.d(PARENT_TAG, TAG, "delete: e = " + e);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns the first row with this path, or null; any later rows with the same path are
     * ignored. createByCursor closes the cursor.
     */
    public RecordScreenBean findByFilePath(String path) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(getTableName(), null, "filePath = ?",
                    new String[]{path}, null, null, null, null);
            List<RecordScreenBean> list = createByCursor(cursor);
            return list.size() > 0 ? list.get(0) : null;
        }
    }

    public List<RecordScreenBean> findAll() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            // position desc puts the highest position first, and RecordScreenModel.findAll keeps
            // this order.
            Cursor cursor = db.query(getTableName(), null, null, null, null, null, "position desc", null);
            return createByCursor(cursor);
        }
    }

    /**
     * id is left out, so an insert gets a new autoincrement id and an update keeps the existing
     * one. audioUrl is not written, so it stays null on insert and unchanged on update. The bean's
     * status is stored in the uploadStatus column.
     */
    private ContentValues genInsertContentValues(RecordScreenBean downloadBean) {
        ContentValues values = new ContentValues();
        values.put("position", downloadBean.getPosition());
        values.put("progress", downloadBean.getProgress());
        values.put("uploadStatus", downloadBean.getStatus());
        values.put("name", downloadBean.getName());
        values.put("size", downloadBean.getSize());
        values.put("time", downloadBean.getTime());
        values.put("filePath", downloadBean.getFilePath());
        values.put("videoUrl", downloadBean.getVideoUrl());
        values.put("taskId", downloadBean.getTaskId());
        values.put("taskName", downloadBean.getTaskName());
        values.put("createTime", downloadBean.getCreateTime());
        values.put("tempPath", downloadBean.getTempPath());
        values.put("type", downloadBean.getType());
        return values;
    }

    /**
     * Columns are read by index, so the select-all query must return them in table order (0 id
     * through 14 type). An empty cursor gives an empty list, never null, and the cursor is closed
     * after reading.
     */
    private List<RecordScreenBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<RecordScreenBean> list = new ArrayList<>();
            for (; cursor.moveToNext();) {
                RecordScreenBean downloadBean = new RecordScreenBean();
                downloadBean.setId(cursor.getInt(0));
                downloadBean.setPosition(cursor.getInt(1));
                downloadBean.setProgress(cursor.getInt(2));
                downloadBean.setStatus(cursor.getInt(3));
                downloadBean.setName(cursor.getString(4));
                downloadBean.setSize(cursor.getString(5));
                downloadBean.setTime(cursor.getLong(6));
                downloadBean.setFilePath(cursor.getString(7));
                downloadBean.setVideoUrl(cursor.getString(8));
                // column 9 (audioUrl) is not read
                downloadBean.setTaskId(cursor.getString(10));
                downloadBean.setTaskName(cursor.getString(11));
                downloadBean.setCreateTime(cursor.getLong(12));
                downloadBean.setTempPath(cursor.getString(13));
                downloadBean.setType(cursor.getInt(14));
                list.add(downloadBean);
            }
            cursor.close();
            return list;
        }
    }
}
