/*
 * Stores note image placements in a SQLite table, one row per image, scoped by userId and
 * classroomId and tied to a note by uniqueTag or curIndex plus position. Each writer builds the
 * same twelve-column ContentValues from a NoteImgBean. It then looks for an existing row through
 * findByUniqueTag or findByIndex, and updates that row or inserts a new one. Every public method
 * holds the inherited LOCK_OBJECT, and the writers call the finders while holding it, which Java
 * monitors allow on the same thread. createByCursor maps query results to NoteImgBean objects by
 * column position, so the table's column order is part of the contract.
 */
package com.xh.notestu.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.notestu.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteImgBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;

import java.util.ArrayList;
import java.util.List;

public class NoteImgDbHelper extends BaseDbHelper {
    @Override
    protected String getTableName() {
        return "NoteImgBean";
    }

    @Override
    protected DbBean getDbBean() {
        return NoteDataModel.noteDb;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Column order must stay as createByCursor reads it, id at index 0 through uniqueTag at
        // 12. The upgrade steps append canEdit and then uniqueTag, which lands them at indexes 11
        // and 12, as in this table.
        String sql = "Create table IF NOT EXISTS NoteImgBean(" +
                "id integer primary key autoincrement," +
                "curIndex integer," +
                "userId integer," +
                "classroomId varchar(20)," +
                "imgUrl varchar(50)," +
                "imgPath varchar(30)," +
                "transX integer," +
                "transY integer," +
                "width integer," +
                "height integer," +
                "position integer," +
                "canEdit integer," +
                "uniqueTag varchar" +
                ")";
        db.execSQL(sql);
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs when the upgrade crosses its version, so a jump from 1 to 4 applies both
        // in order. Rows that existed before version 2 get canEdit 1, which createByCursor reads
        // as editable.
        if (oldVersion < 2 && newVersion >= 2) {
            db.execSQL("alter table NoteImgBean add column canEdit integer default 1");
        }
        if (oldVersion < 4 && newVersion >= 4) {
            // If the uniqueTag column already exists, the ALTER throws; the exception is printed
            // and the upgrade carries on.
            try {
                db.execSQL("alter table NoteImgBean add column uniqueTag varchar");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Batch upsert inside one transaction. Each bean is matched on uniqueTag, position, userId and
     * classroomId; a matching row has all columns overwritten, and otherwise a new row is
     * inserted.
     */
    public void insertOrUpdate(List<NoteImgBean> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // Holding the lock for the whole loop keeps other methods here from running between the
        // lookup and the write for each bean.
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (NoteImgBean data : dataList) {
                    ContentValues values = new ContentValues();
                    values.put("curIndex", data.getIndex());
                    values.put("userId", data.getUserId());
                    values.put("classroomId", data.getClassroomId());
                    values.put("imgUrl", data.getImgUrl());
                    values.put("imgPath", data.getImgPath());
                    values.put("transX", data.getTransX());
                    values.put("transY", data.getTransY());
                    values.put("width", data.getWidth());
                    values.put("height", data.getHeight());
                    values.put("position", data.getPosition());
                    // Booleans are stored as 1 or 0; createByCursor treats only 1 as true.
                    values.put("canEdit", data.isCanEdit() ? 1 : 0);
                    values.put("uniqueTag", data.getUniqueTag());
                    NoteImgBean oldBean = findByUniqueTag(data.getUniqueTag(), data.getPosition(), data.getUserId(), data.getClassroomId());
                    if (oldBean != null) {
                        db.update("NoteImgBean", values,
                                "uniqueTag = ? and position = ? and userId = ? and classroomId = ?",
                                new String[]{data.getUniqueTag(), String.valueOf(data.getPosition()), String.valueOf(data.getUserId()), data.getClassroomId()});
                    } else {
                        db.insert("NoteImgBean", null, values);
                    }
                }
                // Reached only after every bean was written. An exception or Error skips it, so
                // endTransaction rolls back the whole batch: a failure on the third of five beans
                // leaves none of them stored. The failure is logged, not rethrown, so the caller
                // gets no signal.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("NoteImgDbHelper", "insertOrUpdate: e = " + e);
            } catch (Error error) {
                Log.e("NoteImgDbHelper", "insertOrUpdate: error = " + error);
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Single-bean form of the same upsert, with no transaction. The lookup runs before the
     * writable database is opened.
     */
    public void insertOrUpdate(NoteImgBean data) {
        if (data == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            ContentValues values = new ContentValues();
            values.put("curIndex", data.getIndex());
            values.put("userId", data.getUserId());
            values.put("classroomId", data.getClassroomId());
            values.put("imgUrl", data.getImgUrl());
            values.put("imgPath", data.getImgPath());
            values.put("transX", data.getTransX());
            values.put("transY", data.getTransY());
            values.put("width", data.getWidth());
            values.put("height", data.getHeight());
            values.put("position", data.getPosition());
            values.put("canEdit", data.isCanEdit() ? 1 : 0);
            values.put("uniqueTag", data.getUniqueTag());

            NoteImgBean oldBean = findByUniqueTag(data.getUniqueTag(), data.getPosition(), data.getUserId(), data.getClassroomId());

            SQLiteDatabase db = getWritableDatabase();
            if (oldBean != null) {
                db.update("NoteImgBean", values,
                        "uniqueTag = ? and position = ? and userId = ? and classroomId = ?",
                        new String[]{data.getUniqueTag(), String.valueOf(data.getPosition()), String.valueOf(data.getUserId()), data.getClassroomId()});
            } else {
                db.insert("NoteImgBean", null, values);
            }
            db.close();
        }
    }

    /**
     * Same upsert, but rows are matched on curIndex instead of uniqueTag. Because uniqueTag is
     * among the values, an update also overwrites the stored tag. Example: a row with curIndex 2,
     * position 0 and tag "a" gets tag "b" when a bean with index 2, position 0 and tag "b" is
     * written.
     */
    public void insertOrUpdateCompatible(NoteImgBean data) {
        if (data == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            ContentValues values = new ContentValues();
            values.put("curIndex", data.getIndex());
            values.put("userId", data.getUserId());
            values.put("classroomId", data.getClassroomId());
            values.put("imgUrl", data.getImgUrl());
            values.put("imgPath", data.getImgPath());
            values.put("transX", data.getTransX());
            values.put("transY", data.getTransY());
            values.put("width", data.getWidth());
            values.put("height", data.getHeight());
            values.put("position", data.getPosition());
            values.put("canEdit", data.isCanEdit() ? 1 : 0);
            values.put("uniqueTag", data.getUniqueTag());

            NoteImgBean oldBean = findByIndex(data.getIndex(), data.getPosition(), data.getUserId(), data.getClassroomId());

            SQLiteDatabase db = getWritableDatabase();
            if (oldBean != null) {
                db.update("NoteImgBean", values,
                        "curIndex = ? and position = ? and userId = ? and classroomId = ?",
                        new String[]{String.valueOf(data.getIndex()), String.valueOf(data.getPosition()), String.valueOf(data.getUserId()), data.getClassroomId()});
            } else {
                db.insert("NoteImgBean", null, values);
            }
            db.close();
        }
    }

    /**
     * Removes every image row of one user in one classroom. Failures are logged and swallowed.
     */
    public void deleteAll(long userId, String classroomId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete("NoteImgBean",
                        "userId = ? and classroomId = ?",
                        new String[]{String.valueOf(userId), classroomId});
            } catch (Exception e) {
                Log.e("NoteImgDbHelper", "delete: e = " + e);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Deletes by the same four-column key that insertOrUpdate matches on, so every row sharing
     * that key is removed.
     */
    public void delete(NoteImgBean data) {
        if (data == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete("NoteImgBean",
                        "uniqueTag = ? and position = ? and userId = ? and classroomId = ?",
                        new String[]{data.getUniqueTag(), String.valueOf(data.getPosition()), String.valueOf(data.getUserId()), data.getClassroomId()});
            } catch (Exception e) {
                Log.e("NoteImgDbHelper", "delete: e = " + e);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns the first row for the key, or null when none matches. No orderBy is given, so which
     * duplicate comes first is left to SQLite.
     */
    public NoteImgBean findByIndex(int index, int position, long userId, String classroomId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("NoteImgBean",
                    null,
                    "curIndex = ? and position = ? and userId = ? and classroomId = ?",
                    new String[]{String.valueOf(index), String.valueOf(position), String.valueOf(userId), classroomId},
                    null,
                    null,
                    null,
                    null);
            List<NoteImgBean> list = createByCursor(cursor);
            return list.size() > 0 ? list.get(0) : null;
        }
    }

    /**
     * Lookup used by the uniqueTag-keyed upserts. It follows the same first-or-null rule as
     * findByIndex.
     */
    public NoteImgBean findByUniqueTag(String tag, int position, long userId, String classroomId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("NoteImgBean",
                    null,
                    "uniqueTag = ? and position = ? and userId = ? and classroomId = ?",
                    new String[]{tag, String.valueOf(position), String.valueOf(userId), classroomId},
                    null,
                    null,
                    null,
                    null);
            List<NoteImgBean> list = createByCursor(cursor);
            return list.size() > 0 ? list.get(0) : null;
        }
    }

    /**
     * Returns an empty list, never null, when the user has no images in that classroom.
     */
    public List<NoteImgBean> findAll(long userId, String classroomId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("NoteImgBean",
                    null,
                    "userId = ? and classroomId = ?",
                    new String[]{String.valueOf(userId), classroomId},
                    null,
                    null,
                    null,
                    null);
            List<NoteImgBean> list = createByCursor(cursor);
            db.close();
            return list;
        }
    }

    /**
     * Reads columns by index. This works because every query here passes a null projection, which
     * returns all columns in table order.
     */
    private List<NoteImgBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<NoteImgBean> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                NoteImgBean data = new NoteImgBean();
                data.setId(cursor.getInt(0));
                data.setIndex(cursor.getInt(1));
                data.setUserId(cursor.getInt(2));
                data.setClassroomId(cursor.getString(3));
                data.setImgUrl(cursor.getString(4));
                data.setImgPath(cursor.getString(5));
                data.setTransX(cursor.getInt(6));
                data.setTransY(cursor.getInt(7));
                data.setWidth(cursor.getInt(8));
                data.setHeight(cursor.getInt(9));
                data.setPosition(cursor.getInt(10));
                // Any stored value other than 1 maps to not editable, mirroring the 1 or 0 written
                // by the upserts.
                data.setCanEdit(cursor.getInt(11) == 1);
                data.setUniqueTag(cursor.getString(12));
                list.add(data);
            }
            // The cursor is closed once all rows are copied, so callers deal only with the
            // returned list.
            cursor.close();
            return list;
        }
    }
}
