/*
 * Persists play-time records through a double-checked singleton around the greenDAO DAO from the
 * shared DaoManager session. Callers save with insert, read all rows, or read one row matched on
 * classroom, desktop, task and user ids. A record is removed by its entity key.
 */
package com.xh.business_module.dbhelper;

import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;

import com.xh.business_module.db.CwpPlayTimeDbBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.CwpPlayTimeDbBeanDao;

import java.util.ArrayList;
import java.util.List;

public class CwpPlayTimeDaoHelper {

    private final CwpPlayTimeDbBeanDao cwpPlayTimeRequestBeanDao;
    private static CwpPlayTimeDaoHelper instance = null;

    private CwpPlayTimeDaoHelper() {
        cwpPlayTimeRequestBeanDao = DaoManager.getInstance().getDaoSession().getCwpPlayTimeDbBeanDao();
    }

    public static CwpPlayTimeDaoHelper getInstance(){
        // The second null check inside the lock stops a thread that waited on the lock from
        // building another helper.
        if(null == instance){
            synchronized(CwpPlayTimeDaoHelper.class){
                if(null == instance){
                    instance = new CwpPlayTimeDaoHelper();
                }
            }
        }
        return instance;
    }

    public void insert(CwpPlayTimeDbBean requestBean) {
        // insertOrReplace overwrites a stored row with the same primary key instead of failing.
        cwpPlayTimeRequestBeanDao.insertOrReplace(requestBean);
    }

    public List<CwpPlayTimeDbBean> queryAll() {
        List<CwpPlayTimeDbBean> result;
        // Disk I/O errors and other android.database.SQLException errors are printed and turned
        // into an empty list, so callers get an empty result instead of an error; other runtime
        // exceptions still propagate.
        try {
            result = cwpPlayTimeRequestBeanDao.queryBuilder().list();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    public CwpPlayTimeDbBean querySingle(CwpPlayTimeDbBean bean) {
        CwpPlayTimeDbBean result = null;
        // All four ids must match, and bean must be non-null; unique() returns null when nothing
        // matches and throws when more than one row does.
        result = cwpPlayTimeRequestBeanDao.queryBuilder()
                .where(CwpPlayTimeDbBeanDao.Properties.ClassroomId.eq(bean.getClassroomId()))
                .where(CwpPlayTimeDbBeanDao.Properties.DesktopId.eq(bean.getDesktopId()))
                .where(CwpPlayTimeDbBeanDao.Properties.TaskId.eq(bean.getTaskId()))
                .where(CwpPlayTimeDbBeanDao.Properties.UserId.eq(bean.getUserId()))
                .build()
                .unique();
        return result;
    }

    public void delete(CwpPlayTimeDbBean requestBean) {
        cwpPlayTimeRequestBeanDao.delete(requestBean);
    }
}
