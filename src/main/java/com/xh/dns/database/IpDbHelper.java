/*
 * Stores IP entries in the IpBean table of the database described by DnsManager.DNS_DB_BEAN. Rows
 * are keyed by the position column, not the autoincrement id: insertOrUpdate looks up by position
 * to choose between update and insert, and delete and findByPosition match on it too. Each public
 * method holds LOCK_OBJECT and opens its own database handle. Cursor rows are read by column
 * index, so the column order in onCreate has to stay id, position, ip.
 */
package com.xh.dns.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.dns.DnsManager;
import com.xh.dns.bean.IpBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;

import java.util.ArrayList;
import java.util.List;

public class IpDbHelper extends BaseDbHelper {
    @Override
    protected DbBean getDbBean() {
        // Null until DnsManager's init has run, so this helper is only usable after that.
        return DnsManager.DNS_DB_BEAN;
    }

    @Override
    protected String getTableName() {
        return "IpBean";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // This column order fixes the indexes that createByCursor reads.
        db.execSQL("Create table IF NOT EXISTS IpBean(" +
                "id integer primary key autoincrement," +
                "position integer," +
                "ip varchar(20))");
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    public void insertOrUpdate(IpBean ipBean) {
        if (ipBean == null)
            return;
        synchronized (LOCK_OBJECT) {
            ContentValues contentValues = genInsertContentValues(ipBean);
            // The lookup runs before the writable handle is opened and takes LOCK_OBJECT again,
            // which Java's reentrant monitors allow.
            IpBean bean = findByPosition(ipBean.getPosition());
            SQLiteDatabase db = getWritableDatabase();
            if (bean != null) {
                // Updates every row with this position; the id stays as it was because the values
                // hold only position and ip.
                db.update(getTableName(), contentValues, "position = ?",
                        new String[]{String.valueOf(ipBean.getPosition())});
            } else {
                db.insert(getTableName(), null, contentValues);
            }
            db.close();
        }
    }

    public void delete(IpBean ipBean) {
        if (ipBean == null)
            return;
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // Failures are logged and swallowed, so callers can't tell whether a row was
                // removed.
                db.delete(getTableName(), "position = ?",
                        new String[]{String.valueOf(ipBean.getPosition())});
            } catch (Exception e) {
                Log.e("IpDbHelper", "delete: e = " + e);
            } finally {
                db.close();
            }
        }
    }

    public IpBean findByPosition(long position) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            Cursor cursor = readableDatabase.query(getTableName(), null, "position = ?",
                    new String[]{String.valueOf(position)}, null, null, null, null);
            List<IpBean> ipBeanList = createByCursor(cursor);
            // When several rows share a position, only the first one read is returned.
            return ipBeanList.size() > 0 ? ipBeanList.get(0) : null;
        }
    }

    public List<IpBean> findAll() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            Cursor cursor = readableDatabase.query(getTableName(), null,
                    null, null, null, null, "position", null);
            return createByCursor(cursor);
        }
    }

    private ContentValues genInsertContentValues(IpBean ipBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("position", ipBean.getPosition());
        contentValues.put("ip", ipBean.getIp());
        return contentValues;
    }

    private List<IpBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<IpBean> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                IpBean ipBean = new IpBean();
                ipBean.setId(cursor.getInt(0));
                // Indexes 0, 1 and 2 are id, position and ip, because the query selects all
                // columns in table order.
                ipBean.setPosition(cursor.getLong(1));
                ipBean.setIp(cursor.getString(2));
                result.add(ipBean);
            }
            // The cursor is closed here, so callers must not read it again.
            cursor.close();
            return result;
        }
    }
}
