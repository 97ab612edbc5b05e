/*
 * Lets each table helper subclass create or upgrade its own table, while all subclasses that name
 * the same database share one DbOpenHelper and one version registry, both kept in static maps. The
 * constructor fills those maps the first time a name is used. init() compares the version the
 * registry holds for the subclass's table with the open helper's versions. When they differ and
 * the table exists, it calls onUpdate and stores the new version, and it always finishes with
 * onCreate. Database work in both steps runs under the DbBean's lock.
 */
package frame.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDbHelper {

    // 同一个数据库中所有数据库操作的锁
    protected final Object LOCK_OBJECT;

    // 数据库管理
    protected static Map<String, DbOpenHelper> dbOpenHelperMap = new HashMap<>();

    // 数据库表管理 TableBean
    protected static Map<String, TableDbHelper> tableDbHelperMap = new HashMap<>();

    // DbOpenHelper 管理类
    private DbOpenHelper dbOpenHelper;

    // TableDbHelper 管理类
    private TableDbHelper tableDbHelper;

    /**
     * getDbBean runs before the subclass's constructor body and field initializers, so it must not
     * depend on them; a null bean or an empty name throws IllegalArgumentException.
     */
    protected BaseDbHelper() {
        DbBean dbBean = getDbBean();
        if (dbBean == null) {
            throw new IllegalArgumentException("DbBean is null");
        }
        LOCK_OBJECT = dbBean.lockObject;
        String dbName = dbBean.getDbName();
        if (TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("DbBean.DbName is null");
        }
        // 数据库管理表中没有数据库管理
        if (!dbOpenHelperMap.containsKey(dbName)) {
            // 创建数据库管理
            DbOpenHelper dbOpenHelper = DbOpenHelper.init(dbBean.getContext(), dbName, dbBean.getDbVersion());
            // 添加至管理表
            dbOpenHelperMap.put(dbName, dbOpenHelper);
        }
        this.dbOpenHelper = dbOpenHelperMap.get(dbName);
        // The registry table is created only on the first use of a database name;
        // TableDbHelper.onCreate closes the database, and later getWritableDatabase calls reopen
        // it.
        if (!tableDbHelperMap.containsKey(dbName)) {
            // 创建表管理
            TableDbHelper tableDbHelper = new TableDbHelper();
            synchronized (LOCK_OBJECT) {
                // 创建表，防止不存在
                tableDbHelper.onCreate(getWritableDatabase());
            }
            tableDbHelperMap.put(dbName, tableDbHelper);
        }
        this.tableDbHelper = tableDbHelperMap.get(dbName);
    }

    public void init() {
        synchronized (LOCK_OBJECT) {
            // 获取版本号
            int[] versions = dbOpenHelper.getVersions();
            int newVersion = versions[1];
            SQLiteDatabase writableDatabase = getWritableDatabase();
            // 当前子类表名
            String tableName = getTableName();
            // TableBean数据库中是否存在当前表
            TableBean tableBean = tableDbHelper.findByTableName(writableDatabase, tableName);
            // 不存在，创建
            int oldVersion;
            // With no registry row, the table is treated as already at the current version, so the
            // new row starts at newVersion.
            if (tableBean == null) {
                oldVersion = newVersion;
                tableBean = new TableBean(tableName, newVersion);
                // 创建并添加至TableBean数据库中
                tableDbHelper.insertOrUpdate(tableBean, writableDatabase);
            } else {
                oldVersion = tableBean.getVersion();
            }
            // 版本更新
            if (newVersion != oldVersion || versions[0] != versions[1]) {
                // 判断数据库中是否存在当前表
                if (isTableExist(tableName)) {
                    // 更新
                    onUpdate(writableDatabase, oldVersion, newVersion);
                    // onUpdate may close the database, so it is reopened before the registry
                    // write.
                    if (!writableDatabase.isOpen()) {
                        writableDatabase = getWritableDatabase();
                    }
                    // 更新版本号
                    tableBean.setVersion(newVersion);
                    // 更新TableBean数据库
                    tableDbHelper.insertOrUpdate(tableBean, writableDatabase);
                }
            }
            if (!writableDatabase.isOpen()) {
                writableDatabase = getWritableDatabase();
            }
            // onCreate runs on every call to init, after any upgrade step.
            onCreate(writableDatabase);
        }
    }

    /**
     * 创建表并插入默认数据
     */
    protected abstract void onCreate(SQLiteDatabase db);

    /**
     * 更新表并插入默认数据
     */
    protected abstract void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);

    public SQLiteDatabase getWritableDatabase() {
        return dbOpenHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return dbOpenHelper.getReadableDatabase();
    }

    /**
     * 获取数据库配置Bean
     */
    protected abstract DbBean getDbBean();

    /**
     * 获取表名
     */
    protected abstract String getTableName();

    /**
     * 数据库中是否存在该表
     * @param tableName 表名
     * @return 是否存在
     */
    public boolean isTableExist(String tableName) {
        // Returns false for an empty name, and also when the query throws, with the error only
        // logged.
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        boolean isExist = false;
        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
            Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExist = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("BaseDbHelper", "isTableExist: e = " + e);
        }
        return isExist;
    }
}
