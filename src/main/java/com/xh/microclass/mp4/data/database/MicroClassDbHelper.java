/*
 * Stores MicroClassBean rows in SQLite on top of BaseDbHelper, using the DbBean that
 * MicroClassModel.init places in a static field. Rows are matched by the uniqueId column rather
 * than the autoincrement id, so insertOrUpdate looks a bean up by uniqueId and then updates or
 * inserts. Each public method holds LOCK_OBJECT from BaseDbHelper; the write methods close the
 * database when they finish, and the list variants run inside one transaction. Reads map cursor
 * columns by position, so the column order in onCreate and in createByCursor must match.
 */
package com.xh.microclass.mp4.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.microclass.mp4.data.MicroClassModel;
import com.xh.microclass.mp4.data.bean.MicroClassBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;

import java.util.ArrayList;
import java.util.List;

public class MicroClassDbHelper extends BaseDbHelper {

    private static final String TAG = "MicroClassDbHelper";

    @Override
    protected DbBean getDbBean() {
        // MicroClassModel.init assigns this field just before it constructs this helper and calls
        // init on it.
        return MicroClassModel.microClassDb;
    }

    @Override
    protected String getTableName() {
        return "MicroClassBean";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // uniqueId has no UNIQUE constraint, so the lookup in insertOrUpdate is the only thing
        // that keeps one row per uniqueId; SQLite does not enforce the varchar lengths.
        db.execSQL("Create table IF NOT EXISTS MicroClassBean(id integer primary key autoincrement,uniqueId varchar(20),position integer,progress integer,uploadStatus integer,name varchar(20),size varchar(20),time integer,cwpPath varchar(50),cwpUrl varchar(50),videoPath varchar(50),videoUrl varchar(50),createTime integer)");
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs: MicroClassModel opens the database at version 1, so no schema migration is
        // done.
        Log.d(TAG, "onUpdate: oldVersion = " + oldVersion + " newVersion = " + newVersion);
    }

    public void insertOrUpdate(List<MicroClassBean> microClassBeanList) {
        if (microClassBeanList == null || microClassBeanList.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            // One transaction makes the batch all-or-nothing: an exception skips
            // setTransactionSuccessful, so endTransaction rolls back every row written so far.
            db.beginTransaction();
            try {
                for (MicroClassBean microClassBean : microClassBeanList) {
                    ContentValues values = genInsertContentValues(microClassBean);
                    // findByUniqueId takes LOCK_OBJECT again, which works because Java monitors
                    // are reentrant on the same thread.
                    MicroClassBean queryMicroClassBean = findByUniqueId(microClassBean.getUniqueId());
                    if (queryMicroClassBean != null) {
                        db.update("MicroClassBean", values, "uniqueId = ?", new String[]{microClassBean.getUniqueId()});
                    } else {
                        db.insert("MicroClassBean", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "insertOrUpdate: e = " + e);
            } catch (Error error) {
                Log.e(TAG, "insertOrUpdate: error = " + error);
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    public void insertOrUpdate(MicroClassBean microClassBean) {
        synchronized (LOCK_OBJECT) {
            if (microClassBean == null) {
                return;
            }
            // Same update-or-insert as the batch version, but without a transaction, for a single
            // bean.
            ContentValues values = genInsertContentValues(microClassBean);
            MicroClassBean queryMicroClassBean = findByUniqueId(microClassBean.getUniqueId());
            SQLiteDatabase db = getWritableDatabase();
            if (queryMicroClassBean != null) {
                db.update("MicroClassBean", values, "uniqueId = ?", new String[]{microClassBean.getUniqueId()});
            } else {
                db.insert("MicroClassBean", null, values);
            }
            db.close();
        }
    }

    public void delete(List<MicroClassBean> microClassBeanList) {
        if (microClassBeanList == null || microClassBeanList.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (MicroClassBean microClassBean : microClassBeanList) {
                    // Deleting by uniqueId removes every row that shares it; a uniqueId with no
                    // row is a no-op.
                    db.delete("MicroClassBean", "uniqueId = ?", new String[]{microClassBean.getUniqueId()});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "delete: e = " + e);
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    public void delete(MicroClassBean microClassBean) {
        if (microClassBean == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete("MicroClassBean", "uniqueId = ?", new String[]{microClassBean.getUniqueId()});
            } catch (Exception e) {
                Log.e(TAG, "delete: e = " + e);
            } finally {
                // Closing in finally releases the connection even when the delete fails.
                db.close();
            }
        }
    }

    public MicroClassBean findByUniqueId(String uniqueId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            // Returns the first matching row, or null when no row has this uniqueId.
            Cursor cursor = db.query("MicroClassBean", null, "uniqueId = ?", new String[]{uniqueId}, null, null, null, null);
            List<MicroClassBean> microClassBeanList = createByCursor(cursor);
            return microClassBeanList.size() > 0 ? microClassBeanList.get(0) : null;
        }
    }

    public List<MicroClassBean> findAll() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            // Sorted by position descending; for example, positions 1, 3, 2 come back as 3, 2, 1.
            Cursor cursor = db.query("MicroClassBean", null, null, null, null, null, "position desc", null);
            return createByCursor(cursor);
        }
    }

    private ContentValues genInsertContentValues(MicroClassBean microClassBean) {
        // id is left out, so SQLite assigns it on insert and an update keeps the existing value.
        ContentValues values = new ContentValues();
        values.put("position", microClassBean.getPosition());
        values.put("uniqueId", microClassBean.getUniqueId());
        values.put("progress", microClassBean.getProgress());
        values.put("uploadStatus", microClassBean.getStatus());
        values.put("name", microClassBean.getName());
        values.put("size", microClassBean.getSize());
        values.put("time", microClassBean.getTime());
        values.put("cwpPath", microClassBean.getCwpPath());
        values.put("cwpUrl", microClassBean.getCwpUrl());
        values.put("videoPath", microClassBean.getVideoPath());
        values.put("videoUrl", microClassBean.getVideoUrl());
        values.put("createTime", microClassBean.getCreateTime());
        return values;
    }

    /**
     * Expects a cursor from a null projection; adding a column anywhere but the end of the CREATE
     * statement would shift every later index. The cursor is closed here, so callers must not use
     * it afterwards.
     */
    private List<MicroClassBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<MicroClassBean> microClassBeanList = new ArrayList<>();
            while (cursor.moveToNext()) {
                MicroClassBean microClassBean = new MicroClassBean();
                // columns are read in table creation order
                int index = 0;
                microClassBean.setId(cursor.getInt(index++));
                microClassBean.setUniqueId(cursor.getString(index++));
                microClassBean.setPosition(cursor.getInt(index++));
                microClassBean.setProgress(cursor.getInt(index++));
                microClassBean.setStatus(cursor.getInt(index++));
                microClassBean.setName(cursor.getString(index++));
                microClassBean.setSize(cursor.getString(index++));
                microClassBean.setTime(cursor.getLong(index++));
                microClassBean.setCwpPath(cursor.getString(index++));
                microClassBean.setCwpUrl(cursor.getString(index++));
                microClassBean.setVideoPath(cursor.getString(index++));
                microClassBean.setVideoUrl(cursor.getString(index++));
                // Last column, read without incrementing; index is 12 here, which is createTime.
                microClassBean.setCreateTime(cursor.getLong(index));
                microClassBeanList.add(microClassBean);
            }
            cursor.close();
            return microClassBeanList;
        }
    }

}
