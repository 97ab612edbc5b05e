/*
 * Tracks a data version number per table name in the TableVersion table through greenDAO.
 * getTableVersion always returns an object, building an unsaved one with version 0 when the row is
 * missing or the query fails. tabVersionChange reads through it and writes only when the version
 * differs, swallowing database errors after printing them.
 */
package com.xh.business_module.dbhelper;

import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;

import com.xh.business_module.db.TableVersion;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.log.ZhLog;
import com.xh.greendao.TableVersionDao;

import java.util.ArrayList;

public class TableVersionDaoHelper {
    private TableVersionDao tableVersionDao;
    private static TableVersionDaoHelper tableVersionDaoHelper;

    public TableVersionDaoHelper() {
        tableVersionDao = DaoManager.getInstance().getDaoSession().getTableVersionDao();
    }

    public static synchronized TableVersionDaoHelper getInstance() {
        if (tableVersionDaoHelper == null) {
            synchronized (TableVersionDaoHelper.class) {
                if (tableVersionDaoHelper == null) {
                    tableVersionDaoHelper = new TableVersionDaoHelper();
                }
            }
        }
        return tableVersionDaoHelper;
    }

    /**
     * Plain insert; a row whose key is already stored makes it fail, unlike tabVersionChange's
     * insert-or-replace.
     */
    public void insert(TableVersion tableVersion) {
        tableVersionDao.insert(tableVersion);
    }



    /**
     * Never returns null: the first stored row for the name is used, and a new unsaved row with
     * DataVersion 0 replaces it when none exists or an SQLException is thrown.
     */
    public TableVersion getTableVersion(String tableTableVersion) {
        TableVersion tableVersion = null;
        try {
            ArrayList<TableVersion> list = (ArrayList<TableVersion>) tableVersionDao.queryBuilder().where(TableVersionDao.Properties.TableName.eq(tableTableVersion)).list();
            ZhLog.log("tableVersions:" + list.size());
            if (list.size() > 0)
                tableVersion = list.get(0);
            ZhLog.logNoToSave("获取tabversion:"+tableVersion);
        }catch (SQLiteDiskIOException e){
            e.printStackTrace();
        }catch (SQLException e){
            e.printStackTrace();
        }
        if (tableVersion == null) {
            tableVersion = new TableVersion();
            tableVersion.setTableName(tableTableVersion);
            tableVersion.setDataVersion(0);
        }
        return tableVersion;

    }


    /**
     * 版本改变 更新数据库
     *
     * @param tableTableVersion
     * @param version
     */
    public void tabVersionChange(String tableTableVersion, long version) {
        try {
            TableVersion tableVersion = getTableVersion(tableTableVersion);
            // Writes only on a difference: stored 3 and version 5 saves 5, while a missing row
            // reads as 0 and a version of 0 therefore writes nothing.
            if (tableVersion.getDataVersion() != version) {
                tableVersion.setDataVersion(version);
                tableVersionDao.insertOrReplace(tableVersion);
            }
        }catch (SQLiteDiskIOException e){
            e.printStackTrace();
        }catch (SQLiteReadOnlyDatabaseException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
