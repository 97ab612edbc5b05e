/*
 * Stores the tag-to-entry links in the TagIpBean table of the same database that IpDbHelper uses.
 * Each row pairs a tag with the position of the IpBean entry it points at, or -1 for none. The tag
 * column is the key: insertOrUpdate looks up by tag to choose between update and insert, and
 * delete matches on tag. As in IpDbHelper, each public method holds LOCK_OBJECT, opens its own
 * handle, and reads cursor columns by index in the order created here.
 */
package com.xh.dns.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.dns.DnsManager;
import com.xh.dns.bean.TagIpBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;

import java.util.ArrayList;
import java.util.List;

public class TagIpDbHelper extends BaseDbHelper {
    @Override
    protected DbBean getDbBean() {
        // Shares the database descriptor with IpDbHelper, so it stays null until DnsManager's init
        // has run.
        return DnsManager.DNS_DB_BEAN;
    }

    @Override
    protected String getTableName() {
        return "TagIpBean";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // createByCursor's indexes assume this column order: id, position, tag.
        db.execSQL("Create table IF NOT EXISTS TagIpBean(" +
                "id integer primary key autoincrement," +
                "position integer," +
                "tag varchar(20))");
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    public void insertOrUpdate(TagIpBean tagIpBean) {
        if (tagIpBean == null)
            return;
        synchronized (LOCK_OBJECT) {
            ContentValues contentValues = genInsertContentValues(tagIpBean);
            // Matching on tag is what lets repeated seeding in DnsManager.init overwrite rows
            // instead of adding duplicates; the nested lookup re-enters LOCK_OBJECT.
            TagIpBean bean = findByTag(tagIpBean.getTag());
            SQLiteDatabase db = getWritableDatabase();
            if (bean != null) {
                // Rewrites position and tag on every row with this tag and leaves the id
                // unchanged.
                db.update(getTableName(), contentValues, "tag = ?",
                        new String[]{tagIpBean.getTag()});
            } else {
                db.insert(getTableName(), null, contentValues);
            }
            db.close();
        }
    }

    public void delete(TagIpBean tagIpBean) {
        if (tagIpBean == null)
            return;
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // This matches on tag, so only the given tag's row is removed.
                db.delete(getTableName(), "tag = ?",
                        new String[]{tagIpBean.getTag()});
            } catch (Exception e) {
                // Errors are only logged, and the caller sees no failure.
                Log.e("TagIpDbHelper", "delete: e = " + e);
            } finally {
                db.close();
            }
        }
    }

    public TagIpBean findByTag(String tag) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            Cursor cursor = readableDatabase.query(getTableName(), null, "tag = ?",
                    new String[]{tag}, null, null, null, null);
            List<TagIpBean> tagIpBean = createByCursor(cursor);
            // When duplicate tags exist, only the first row read is returned.
            return tagIpBean.size() > 0 ? tagIpBean.get(0) : null;
        }
    }

    /**
     * Several tags can point at the same entry; in that case only the first matching row is
     * returned.
     */
    public TagIpBean findByPosition(long position) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            Cursor cursor = readableDatabase.query(getTableName(), null, "position = ?",
                    new String[]{String.valueOf(position)}, null, null, null, null);
            List<TagIpBean> tagIpBean = createByCursor(cursor);
            return tagIpBean.size() > 0 ? tagIpBean.get(0) : null;
        }
    }

    public List<TagIpBean> findAll() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            Cursor cursor = readableDatabase.query(getTableName(), null,
                    null, null, null, null, null, null);
            return createByCursor(cursor);
        }
    }

    private ContentValues genInsertContentValues(TagIpBean tagIpBean) {
        ContentValues contentValues = new ContentValues();
        // A position of -1 is stored as is, so an unlinked tag keeps its row.
        contentValues.put("position", tagIpBean.getPosition());
        contentValues.put("tag", tagIpBean.getTag());
        return contentValues;
    }

    private List<TagIpBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<TagIpBean> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                TagIpBean tagIpBean = new TagIpBean();
                // Indexes 0, 1 and 2 are id, position and tag, matching the table's column order.
                tagIpBean.setId(cursor.getInt(0));
                tagIpBean.setPosition(cursor.getLong(1));
                tagIpBean.setTag(cursor.getString(2));
                result.add(tagIpBean);
            }
            // The cursor is closed here, so callers must not read it again.
            cursor.close();
            return result;
        }
    }
}
