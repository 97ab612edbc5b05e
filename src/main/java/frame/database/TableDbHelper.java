/*
 * Keeps a registry table named TableBean that maps table names to version numbers, with lookup by
 * name and an insert-or-update that first looks up the row.
 */
package frame.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表管理，用来管理表名与其版本号
 */
public final class TableDbHelper {

    public TableDbHelper() {
    }

    /**
     * Creates the registry only if it is missing, then closes the passed database, so callers must
     * reopen it before further use.
     */
    protected void onCreate(SQLiteDatabase db) {
        StringBuffer sf = new StringBuffer();
        sf.append("Create table IF NOT EXISTS " + "TableBean" + "(");
        sf.append("id " + "integer primary key autoincrement,");
        sf.append("tableName" + " " + "varchar(50),");
        sf.append("version" + " " + "integer)");
        db.execSQL(sf.toString());
        db.close();
    }

    public void insertOrUpdate(TableBean tableBean, SQLiteDatabase writableDatabase) {
        ContentValues values = new ContentValues();
        values.put("tableName", tableBean.getTableName());
        values.put("version", tableBean.getVersion());
        // A lookup decides between update and insert; the update changes every row that has this
        // name.
        TableBean findBean = findByTableName(writableDatabase, tableBean.getTableName());
        if (findBean != null) {
            writableDatabase.update("TableBean", values,
                    "tableName = ?", new String[]{tableBean.getTableName()});
        } else {
            writableDatabase.insert("TableBean", null, values);
        }
    }

    public TableBean findByTableName(SQLiteDatabase writableDatabase, String tableName) {
        Cursor cursor = writableDatabase.query("TableBean", null,
                "tableName = ?", new String[]{tableName},
                null, null, null, null);
        List<TableBean> list = createByCursor(cursor);
        // Only the first matching row is returned, or null when none matches.
        return list.size() > 0 ? list.get(0) : null;
    }

    private List<TableBean> createByCursor(Cursor cursor) {
        List<TableBean> list = new ArrayList<>();
        try {

            // Columns are read by position, relying on the null projection returning id, tableName
            // and version in table order.
            while (cursor.moveToNext()) {
                TableBean tableBean = new TableBean();
                tableBean.setId(cursor.getInt(0));
                tableBean.setTableName(cursor.getString(1));
                tableBean.setVersion(cursor.getInt(2));
                list.add(tableBean);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If reading fails, the rows read so far are returned.
        return list;
    }
}
