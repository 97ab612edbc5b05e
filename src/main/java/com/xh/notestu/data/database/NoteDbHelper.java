/*
 * Stores NoteBean records in a SQLite table named NoteBean on top of BaseDbHelper, which supplies
 * the inherited LOCK_OBJECT, the database handles and the onCreate/onUpdate callbacks for the
 * database described by NoteDataModel.noteDb. Most writes first look up the row by userId,
 * classroomId and uniqueTag through findByUnique, then update it or, in the insert variants,
 * insert a new row. insertOrUpdateCompatible matches on curIndex instead. All public reads and
 * writes hold LOCK_OBJECT, and the private lookups take it again, which works because Java
 * monitors are reentrant. Rows are turned back into beans by column position in createByCursor, so
 * the column order set in onCreate and onUpdate must stay as it is.
 */
package com.xh.notestu.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.common.log.HLog;
import com.xh.notestu.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;

import io.sentry.Sentry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteDbHelper extends BaseDbHelper {
    private static final String TAG = "NoteDbHelper";

    @Override
    protected DbBean getDbBean() {
        // The returned bean's getDbName is also used as a file path in the error reports below.
        return NoteDataModel.noteDb;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Column order here fixes the positions 0 to 10 that createByCursor reads: id, noteId,
        // userId, classroomId, paintUrl, paintPath, curIndex, updateTime, thumbUrl, thumbPath,
        // uniqueTag.
        String sql = "Create table IF NOT EXISTS " +
                "NoteBean" +
                "(id integer primary key autoincrement," +
                "noteId varchar(20)," +
                "userId integer," +
                "classroomId varchar(20)," +
                "paintUrl varchar(50)," +
                "paintPath varchar(30)," +
                "curIndex integer," +
                "updateTime integer," +
                "thumbUrl varchar," +
                "thumbPath varchar," +
                "uniqueTag varchar" +
                ")";
        db.execSQL(sql);
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block runs only when the upgrade crosses its version. For example, going from 1 to
        // 3 adds all three columns, while going from 2 to 3 adds only uniqueTag. ADD COLUMN
        // appends at the end, in the same order onCreate lists these columns last, so positional
        // reads stay aligned.
        if (oldVersion < 2 && newVersion >= 2) {
            db.execSQL("alter table " + "NoteBean" + " add column thumbUrl varchar");
            db.execSQL("alter table " + "NoteBean" + " add column thumbPath varchar");
        }
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL("alter table " + "NoteBean" + " add column uniqueTag varchar");
        }
    }

    @Override
    protected String getTableName() {
        return "NoteBean";
    }

    /**
     * 插入或更新
     */
    public void insertOrUpdate(List<NoteBean> itemList) {
        // A null or empty list returns at once, without opening the database or starting a
        // transaction.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase database = getWritableDatabase();
            // The whole batch is one transaction: if any row throws, setTransactionSuccessful is
            // never reached and endTransaction rolls back every row of the batch.
            database.beginTransaction();
            try {
                ContentValues cv;
                for (NoteBean item : itemList) {
                    cv = new ContentValues();
                    cv.put("noteId", item.getNoteNetId());
                    cv.put("userId", item.getUserId());
                    cv.put("classroomId", item.getClassroomId());
                    cv.put("paintUrl", item.getPaintUrl());
                    cv.put("paintPath", item.getPaintPath());
                    cv.put("curIndex", item.getIndex());
                    cv.put("updateTime", item.getUpdateTime());
                    cv.put("thumbUrl", item.getThumbUrl());
                    cv.put("thumbPath", item.getThumbPath());
                    cv.put("uniqueTag", item.getUniqueTag());
                    // The lookup runs inside the open transaction and under the same lock. If
                    // findByUnique fails it returns null, so that row is inserted rather than
                    // updated.
                    NoteBean temp = findByUnique(item.getUserId(), item.getClassroomId(), item.getUniqueTag());
                    if (temp != null) {
                        String[] args = new String[]{String.valueOf(item.getUserId()), item.getClassroomId(), item.getUniqueTag()};
                        database.update("NoteBean", cv, "userId = ? and classroomId = ? and uniqueTag = ?", args);
                    } else {
                        database.insert("NoteBean", null, cv);
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "uploadNoteList: e = " + e);
            } catch (Error error) {
                Log.e(TAG, "uploadNoteList: error = " + error);
            } finally {
                database.endTransaction();
            }
            database.close();
        }
    }

    /**
     * Same matching rule as the list version, but for one row and without a transaction, so the
     * lookup and the write are two separate statements.
     */
    public void insertOrUpdate(NoteBean item) {
        if (item == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            ContentValues cv = new ContentValues();
            cv.put("noteId", item.getNoteNetId());
            cv.put("userId", item.getUserId());
            cv.put("classroomId", item.getClassroomId());
            cv.put("paintUrl", item.getPaintUrl());
            cv.put("paintPath", item.getPaintPath());
            cv.put("curIndex", item.getIndex());
            cv.put("updateTime", item.getUpdateTime());
            cv.put("thumbUrl", item.getThumbUrl());
            cv.put("thumbPath", item.getThumbPath());
            cv.put("uniqueTag", item.getUniqueTag());

            // The lookup runs before the writable handle is opened. A row counts as existing only
            // when userId, classroomId and uniqueTag all match.
            NoteBean temp = findByUnique(item.getUserId(), item.getClassroomId(), item.getUniqueTag());
            SQLiteDatabase database = getWritableDatabase();
            if (temp != null) {
                String[] args = new String[]{String.valueOf(item.getUserId()), item.getClassroomId(), item.getUniqueTag()};
                database.update("NoteBean", cv, "userId = ? and classroomId = ? and uniqueTag = ?", args);
            } else {
                database.insert("NoteBean", null, cv);
            }
            database.close();
        }
    }

    /**
     * 按 index 查询已存在的记录：
     * 如果有的话，更新该记录（同时给它的 uniqueTag 赋值），否则插入新记录
     */
    public void insertOrUpdateCompatible(NoteBean item) {
        if (item == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            // curIndex is left out of these values on update, so an update keeps the stored index, which is
            // the key this method matches on. The row's uniqueTag is overwritten with the item's.
            ContentValues cv = new ContentValues();
            cv.put("noteId", item.getNoteNetId());
            cv.put("userId", item.getUserId());
            cv.put("classroomId", item.getClassroomId());
            cv.put("paintUrl", item.getPaintUrl());
            cv.put("paintPath", item.getPaintPath());
            cv.put("updateTime", item.getUpdateTime());
            cv.put("thumbUrl", item.getThumbUrl());
            cv.put("thumbPath", item.getThumbPath());
            cv.put("uniqueTag", item.getUniqueTag());

            // Matches on index rather than uniqueTag. For example, a stored row with curIndex 2
            // and no tag, given an item with index 2 and tag "abc", is updated and takes the tag
            // "abc".
            NoteBean temp = findByIndex(item.getUserId(), item.getClassroomId(), item.getIndex());
            SQLiteDatabase database = getWritableDatabase();
            if (temp != null) {
                String[] args = new String[]{String.valueOf(item.getUserId()), item.getClassroomId(), String.valueOf(item.getIndex())};
                database.update("NoteBean", cv, "userId = ? and classroomId = ? and curIndex = ?", args);
            } else {
                // curIndex is added only here, so a new row gets the item's index while an updated
                // row keeps its own.
                cv.put("curIndex", item.getIndex());
                database.insert("NoteBean", null, cv);
            }
            database.close();
        }
    }

    /**
     * Rewrites only the image links and paths and the update time of an existing row, and never
     * inserts. If no row matches the three-part key, nothing changes.
     */
    public void updateInfo(NoteBean item) {
        if (item == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            ContentValues cv = new ContentValues();
            cv.put("paintUrl", item.getPaintUrl());
            cv.put("paintPath", item.getPaintPath());
            cv.put("updateTime", item.getUpdateTime());
            cv.put("thumbUrl", item.getThumbUrl());
            cv.put("thumbPath", item.getThumbPath());

            // If findByUnique fails and returns null, the update is skipped and only the database
            // is opened and closed.
            NoteBean temp = findByUnique(item.getUserId(), item.getClassroomId(), item.getUniqueTag());
            try {
                SQLiteDatabase database = getWritableDatabase();
                if (temp != null) {
                    String[] args = new String[]{String.valueOf(item.getUserId()), item.getClassroomId(), item.getUniqueTag()};
                    database.update("NoteBean", cv, "userId = ? and classroomId = ? and uniqueTag = ?", args);
                }
                database.close();
            } catch (Exception e) {
                // The report joins the database name, whether that path exists and its length,
                // with no space between the last two. For example, a 4096-byte file gives "name
                // true4096". It is sent to the log and to Sentry along with the exception message.
                File file = new File(getDbBean().getDbName());
                String digInfo = getDbBean().getDbName() + " " + file.exists() + file.length();
                HLog.i("ggg", digInfo);
                Sentry.captureMessage(digInfo + "--" + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Touches only updateTime on the row matched by userId, classroomId and uniqueTag, and does
     * nothing when no row matches.
     */
    public void updateTimeInfo(NoteBean item) {
        if (item == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            ContentValues cv = new ContentValues();
            cv.put("updateTime", item.getUpdateTime());

            NoteBean temp = findByUnique(item.getUserId(), item.getClassroomId(), item.getUniqueTag());
            SQLiteDatabase database = getWritableDatabase();
            if (temp != null) {
                String[] args = new String[]{String.valueOf(item.getUserId()), item.getClassroomId(), item.getUniqueTag()};
                database.update("NoteBean", cv, "userId = ? and classroomId = ? and uniqueTag = ?", args);
            }
            database.close();
        }
    }

    /**
     * 删除用户数据
     */
    public void delete(NoteBean item) {
        // Removes the rows matching the item's userId, classroomId and uniqueTag, with no lookup
        // first. Exceptions are logged, and the handle is closed in finally.
        if (item == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase dp = getWritableDatabase();
            try {
                String[] args = new String[]{String.valueOf(item.getUserId()), item.getClassroomId(), item.getUniqueTag()};
                dp.delete("NoteBean", "userId = ? and classroomId = ? and uniqueTag = ?", args);
            } catch (Exception e) {
                Log.e(TAG, "delete: e = " + e);
            } finally {
                dp.close();
            }
        }
    }

    /**
     * 删除用户数据
     */
    public void deleteAll(long userId, String classroomId) {
        // Clears every note of one user in one classroom, whatever their tags or indexes.
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase dp = getWritableDatabase();
            try {
                String[] args = new String[]{String.valueOf(userId), classroomId};
                dp.delete("NoteBean", "userId = ? and classroomId = ?", args);
            } catch (Exception e) {
                Log.e(TAG, "delete: e = " + e);
            } finally {
                dp.close();
            }
        }
    }

    /**
     * Returns the first row whose userId, classroomId and curIndex match, or null when none does.
     * Unlike findByUnique, it does not catch exceptions.
     */
    private NoteBean findByIndex(long userId, String classroomId, int index) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase dp = getReadableDatabase();
            Cursor c = dp.query("NoteBean", null, "userId = ? and classroomId = ? and curIndex = ?", new String[]{String.valueOf(userId), classroomId, String.valueOf(index)}, null, null, null, null);
            List<NoteBean> temp = createByCursor(c);
            return temp.size() > 0 ? temp.get(0) : null;
        }
    }

    /**
     * Used by the insert and update methods to decide whether a row exists. Any exception in the
     * query becomes a reported null, which callers treat as no matching row.
     */
    private NoteBean findByUnique(long userId, String classroomId, String uniqueTag) {
        synchronized (LOCK_OBJECT) {
            try {
                SQLiteDatabase dp = getReadableDatabase();
                Cursor c = dp.query("NoteBean", null, "userId = ? and classroomId = ? and uniqueTag = ?", new String[]{String.valueOf(userId), classroomId, uniqueTag}, null, null, null, null);
                List<NoteBean> temp = createByCursor(c);
                return temp.size() > 0 ? temp.get(0) : null;
            } catch (Exception e) {
                File file = new File(getDbBean().getDbName());
                String digInfo = getDbBean().getDbName() + " " + file.exists() + file.length();
                HLog.i("ggg", digInfo);
                Sentry.captureMessage(digInfo + "--" + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Returns the user's notes for one classroom sorted by curIndex, lowest first, or an empty
     * list when there are none.
     */
    public List<NoteBean> findAll(long userId, String classroomId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase dp = getReadableDatabase();
            Cursor c = dp.query("NoteBean", null, "userId = ? and classroomId = ?", new String[]{String.valueOf(userId), classroomId}, null, null, "curIndex asc", null);
            List<NoteBean> temp = createByCursor(c);
            dp.close();
            HLog.d(TAG, "查询本地笔记本列表list: " + temp);
            return temp;
        }
    }

    /**
     * Reads by column position, not by name, and works only with the full-row queries above, which
     * pass null as the column list. An empty cursor yields an empty list, and the cursor is always
     * closed before returning.
     */
    private List<NoteBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<NoteBean> temp = new ArrayList<>();
            while (cursor.moveToNext()) {
                NoteBean item = new NoteBean();
                // Position 6 holds curIndex and maps to index, and position 1 holds noteId and
                // maps to noteNetId.
                item.setId(cursor.getInt(0));
                item.setNoteNetId(cursor.getString(1));
                item.setUserId(cursor.getLong(2));
                item.setClassroomId(cursor.getString(3));
                item.setPaintUrl(cursor.getString(4));
                item.setPaintPath(cursor.getString(5));
                item.setIndex(cursor.getInt(6));
                item.setUpdateTime(cursor.getLong(7));
                item.setThumbUrl(cursor.getString(8));
                item.setThumbPath(cursor.getString(9));
                item.setUniqueTag(cursor.getString(10));
                temp.add(item);
            }
            cursor.close();
            return temp;
        }
    }
}
