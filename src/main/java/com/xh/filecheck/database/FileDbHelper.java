/*
 * Stores file records in one SQLite table, FileBean, with an autoincrement id, a filePath used as
 * the lookup key and an addTime used to prune old rows. Every public method runs inside a
 * synchronized block on the inherited LOCK_OBJECT, so reads and writes from different threads
 * happen one at a time. Writes open the writable database and close it when done. Reads turn
 * cursor rows into FileBean objects through createByCursor, which relies on the column order fixed
 * in onCreate.
 */
package com.xh.filecheck.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.filecheck.FileCheckManager;
import com.xh.filecheck.bean.FileBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;

import java.util.ArrayList;
import java.util.List;

public class FileDbHelper extends BaseDbHelper{

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Columns are created in the order id, fileType, filePath, fileUrl, addTime, and
        // createByCursor reads them by these positions, so any added or reordered column must be
        // matched there; IF NOT EXISTS makes a repeated run harmless.
        String sql = "Create table IF NOT EXISTS " + "FileBean" + "(id integer primary key autoincrement," +
                "fileType integer," +
                "filePath varchar(300)," +
                "fileUrl varchar(300)," +
                "addTime integer" +
                ")";
        db.execSQL(sql);
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected String getTableName() {
        return "FileBean";
    }

    @Override
    protected DbBean getDbBean() {
        return FileCheckManager.FILE_DB_BEAN;
    }

    /**
     * Treats filePath as the identity: if a row with this path exists, every row with that path
     * gets the bean's type, path, url and addTime; otherwise a new row is inserted and SQLite
     * assigns its id. The bean's id is never written, so it plays no part in choosing the row. A
     * null bean does nothing.
     */
    public void insertOrUpdate(FileBean fileBean) {
        if (fileBean == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            ContentValues insertContentValues = genInsertContentValues(fileBean);
            // This lookup takes LOCK_OBJECT again; Java monitors are reentrant, so the nested lock
            // does not deadlock.
            FileBean dbBean = findByFilePath(fileBean.getFilePath());
            SQLiteDatabase db = getWritableDatabase();
            if (dbBean != null) {
                db.update("FileBean", insertContentValues,"filePath = ?",new String[]{fileBean.getFilePath()});
            } else {
                db.insert("FileBean", null, insertContentValues);
            }
            db.close();
        }
    }

    /**
     * Removes every row with the bean's filePath; an exception is logged and swallowed, and the
     * database is closed either way.
     */
    public void delete(FileBean fileBean) {
        if (fileBean == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete("FileBean", "filePath = ?", new String[]{fileBean.getFilePath()});
            } catch (Exception e) {
                Log.e("FileDbHelper", "delete: e = " + e);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Prunes rows whose addTime is strictly below endTime: with endTime 1000, a row added at 999
     * is removed and one added at 1000 is kept.
     */
    public void deleteOverBean(long endTime) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete("FileBean", "addTime < ?", new String[]{String.valueOf(endTime)});
            } catch (Exception e) {
                Log.e("FileDbHelper", "delete: e = " + e);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Deletes by id, not path, inside one transaction: if any delete throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. So a
     * three-item list that fails on the second item removes nothing.
     */
    public void delete(List<FileBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction(); //手动设置开始事务

            try {
                for (FileBean task : list) {
                    db.delete("FileBean", "id = ?", new String[]{String.valueOf(task.getId())});
                }
                db.setTransactionSuccessful(); //设置事务管理标志
            } catch (Exception e) {
                Log.e("FileDbHelper", "delete: e = " + e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    public FileBean findByFilePath(String filePath) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("FileBean", null, "filePath = ?", new String[]{filePath}, null, null, null, null);
            List<FileBean> tasks = createByCursor(cursor);
            // With several rows for one path, the first row the query returns wins; with none, the
            // result is null.
            return tasks.size() > 0 ? tasks.get(0) : null;
        }
    }

    public List<FileBean> findAll() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("FileBean", null, null, null, null, null, null, null);
            return createByCursor(cursor);
        }
    }

    private ContentValues genInsertContentValues(FileBean fileBean) {
        ContentValues values = new ContentValues();
        values.put("fileType", fileBean.getFileType());
        values.put("filePath", fileBean.getFilePath());
        values.put("fileUrl", fileBean.getFileUrl());
        values.put("addTime", fileBean.getAddTime());
        return values;
    }

    /**
     * Reads columns 0 to 4 by position and closes the cursor after the last row. An empty cursor
     * gives an empty list, never null.
     */
    private List<FileBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<FileBean> themes = new ArrayList<>();
            while (cursor.moveToNext()) {
                FileBean fileBean = new FileBean();
                fileBean.setId(cursor.getInt(0));
                fileBean.setFileType(cursor.getInt(1));
                fileBean.setFilePath(cursor.getString(2));
                fileBean.setFileUrl(cursor.getString(3));
                fileBean.setAddTime(cursor.getLong(4));
                themes.add(fileBean);
            }
            cursor.close();
            return themes;
        }
    }
}
