/*
 * Stores teacher-side whiteboard thumbnail beans in one SQLite table keyed by id. Each public
 * operation synchronizes on the inherited LOCK_OBJECT. genInsertContentValues turns beans into
 * rows and createByCursor turns rows back into beans. insert and update first look the id up with
 * findById, so insert never overwrites a row and update never creates one. strokeUrl and strokeStr
 * have no column, so beans read back hold null there.
 */
package com.xh.blackboard.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;

import java.util.ArrayList;
import java.util.List;

public class BlackboardDbHelper extends BaseDbHelper {
    private static final String TAG = "BlackboardDbHelper";

    private static final String TABLE_NAME = "BlackboardBean";

    @Override
    protected DbBean getDbBean() {
        return BlackboardDataConfig.blackboardDbBean;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // The primary key on id allows only one row per thumbnail, which findById relies on when
        // it returns a single bean.
        db.execSQL("Create table IF NOT EXISTS " + TABLE_NAME + "(id text primary key,"
                + "classroomId text," + "teaWidth integer," + "teaHeight integer," + "thumbUrl integer,"
                + "thumbPath integer," + "strokePath integer," + "createTime integer," + "updateTime integer,"
                + "isChanged integer,"
                + "imgJson integer)"); //保存格式为String，取值为List<ImageInfoBean>
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpdate: oldVersion = " + oldVersion + " newVersion = " + newVersion);
        // Only an upgrade that crosses version 6, from below it to 6 or above, drops the table.
        // For example, going from 5 to 7 drops it, while going from 6 to 7 keeps existing rows.
        if (oldVersion < 6 && newVersion >= 6) {
            db.execSQL("DROP TABLE " + TABLE_NAME + ";");
        }
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * 增加
     */
    public void insert(BlackboardBean blackboardBean) {
        synchronized (LOCK_OBJECT) {
            if (blackboardBean == null) return;

            // findById locks LOCK_OBJECT again, which does not block because Java monitors are
            // reentrant. An id that is already stored makes this call do nothing.
            BlackboardBean old = findById(blackboardBean.getId());
            SQLiteDatabase db = getWritableDatabase();
            if (old == null) {
                db.insert(TABLE_NAME, null, genInsertContentValues(blackboardBean));
            }
            db.close();
        }
    }

    /**
     * 更新
     */
    public void update(BlackboardBean blackboardBean) {
        synchronized (LOCK_OBJECT) {
            if (blackboardBean == null) return;

            // Writes only when the id is already stored. All stored columns, createTime included,
            // are replaced from the bean.
            BlackboardBean old = findById(blackboardBean.getId());
            SQLiteDatabase db = getWritableDatabase();
            if (old != null) {
                db.update(TABLE_NAME, genInsertContentValues(blackboardBean), "id = ?", new String[]{blackboardBean.getId()});
            }
            db.close();
        }
    }

    /**
     * 删除
     */
    public void delete(BlackboardBean blackboardBean) {
        // A null bean returns before the lock is taken. A delete failure is logged and swallowed,
        // and the database is closed through finally in every case.
        if (blackboardBean == null) return;

        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete(TABLE_NAME, "id = ?", new String[]{blackboardBean.getId()});
            } catch (Exception e) {
                Log.e("MicroClassDbHelper", "delete: e = " + e);
            } finally {
                db.close();
            }
        }
    }

    /**
     * 查询，根据id
     */
    public BlackboardBean findById(String id) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            // Because id is the primary key, at most one row matches; the first bean is returned,
            // or null when no row matches.
            Cursor cursor = db.query(TABLE_NAME, null, "id = ?", new String[]{id}, null, null, null, null);
            List<BlackboardBean> list = createByCursor(cursor);
            return list.size() > 0 ? list.get(0) : null;
        }
    }

    /**
     * 查询，根据授课ID
     * 并且依据更新时间的增序排列
     */
    public List<BlackboardBean> findByClassroom(String classroomId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            // Results come back ordered by updateTime, oldest first, and as an empty list, not
            // null, when the classroom has no rows.
            Cursor cursor = db.query(TABLE_NAME, null, "classroomId = ?", new String[]{classroomId}, null, null, "updateTime asc", null);
            return createByCursor(cursor);
        }
    }

    /**
     * 生成插入相关的配置
     */
    private ContentValues genInsertContentValues(BlackboardBean blackboardBean) {
        ContentValues values = new ContentValues();
        values.put("id", blackboardBean.getId());
        values.put("classroomId", blackboardBean.getClassroomId());
        values.put("teaWidth", blackboardBean.getTeaWidth());
        values.put("teaHeight", blackboardBean.getTeaHeight());
        values.put("thumbUrl", blackboardBean.getThumbUrl());
        values.put("thumbPath", blackboardBean.getThumbPath());
        values.put("strokePath", blackboardBean.getStrokePath());
        values.put("createTime", blackboardBean.getCreateTime());
        values.put("updateTime", blackboardBean.getUpdateTime());
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and createByCursor treats
        // only 1 as true.
        values.put("isChanged", blackboardBean.isChanged() ? 1 : 0);
        values.put("imgJson", blackboardBean.getImgJson());
        return values;
    }

    private List<BlackboardBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<BlackboardBean> blackboardBeans = new ArrayList<>();
            // Reads by position, so indexes 0 to 10 must follow the CREATE TABLE column order,
            // because the queries request all columns with a null projection.
            while (cursor.moveToNext()) {
                BlackboardBean bean = new BlackboardBean();
                bean.setId(cursor.getString(0));
                bean.setClassroomId(cursor.getString(1));
                bean.setTeaWidth(cursor.getInt(2));
                bean.setTeaHeight(cursor.getInt(3));
                bean.setThumbUrl(cursor.getString(4));
                bean.setThumbPath(cursor.getString(5));
                bean.setStrokePath(cursor.getString(6));
                bean.setCreateTime(cursor.getLong(7));
                bean.setUpdateTime(cursor.getLong(8));
                bean.setChanged(cursor.getInt(9) == 1);
                bean.setImgJson(cursor.getString(10));
                blackboardBeans.add(bean);
            }
            cursor.close();
            return blackboardBeans;
        }
    }
}
