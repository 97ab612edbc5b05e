/*
 * Stores ScreenshotBean rows for quick-write and quick-answer saves, looked up by id or by
 * classroom id, through one DAO. The helper is a lazy holder singleton: the constructor is
 * private, and newInstance returns the one object that the JVM builds when SingletonInstance is
 * first loaded, so every call returns the same helper, despite its name. The list writes and
 * deletes each run in one transaction, and most reads and writes log the rows involved.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.log.HLog;
import com.xh.greendao.ScreenshotBeanDao;

import java.util.List;

public class ScreenshotBeanDaoHelper {
    private ScreenshotBeanDao mScreenshotBeanDao;

    private ScreenshotBeanDaoHelper() {
        mScreenshotBeanDao = DaoManager.getInstance().getDaoSession().getScreenshotBeanDao();
    }

    public static ScreenshotBeanDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }
    
    /**
     * Class loading runs once and is thread-safe in the JVM, so the helper is built only on first
     * use and exactly once.
     */
    private static class SingletonInstance {
        private static final ScreenshotBeanDaoHelper ENTITY_DAO = new ScreenshotBeanDaoHelper();
    }

    /**
     * 插入或替换数据
     */
    public void insertOrReplaceData(ScreenshotBean bean) {
        HLog.d("xhhyj", "12截图数据: " + bean.toString());
        mScreenshotBeanDao.insertOrReplace(bean);
    }

    /**
     * 插入或替换数据
     */
    public void insertOrReplaceDatas(List<ScreenshotBean> screenshotBeans) {
        HLog.d("xhhyj", "截图数据: " + screenshotBeans.toString());
        // The whole list is written in one transaction, each row replacing any row that has the
        // same key.
        mScreenshotBeanDao.insertOrReplaceInTx(screenshotBeans);
    }

    /**
     * 删除数据
     */
    public void deleteDatas(List<ScreenshotBean> screenshotBeans) {
        // Deletes by each entity's key in one transaction.
        mScreenshotBeanDao.deleteInTx(screenshotBeans);
    }

    /**
     * 通过id 获取对应快写保存的数据
     */
    public ScreenshotBean getScreenshotBeanById(String id) {
        // Loads all rows with this id and returns only the first, or null when none match.
        List<ScreenshotBean> list = mScreenshotBeanDao.queryBuilder().where(ScreenshotBeanDao.Properties.Id.eq(id)).list();
        HLog.d("ScreenshotBeanDaoHelper","快写或者快答的id查询： id"+id + " list: " + (list == null ?"null":list.toString()));
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * 通过classRoomId 获取对应快写保存的数据
     */
    public List<ScreenshotBean> getScreenshotBeansByClassRoomId(String classRoomId) {
        // Rows come back in ascending Index order; no match gives null rather than an empty list,
        // so callers must check for null.
        List<ScreenshotBean> list = mScreenshotBeanDao
                .queryBuilder()
                .where(ScreenshotBeanDao.Properties.ClassRoomId.eq(classRoomId))
                .orderAsc(ScreenshotBeanDao.Properties.Index)
                .list();
        HLog.d("ScreenshotBeanDaoHelper","快写或者快答的id查询： classRoomId"+classRoomId + " list: " + (list == null ?"null":list.toString()));
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list;
        }
    }


    public void deleteById(String id) {
        HLog.d("ScreenshotBeanDaoHelper","删除快写或者快答记录 id: "+id);

        // Deletes every row with this id directly in the database, without detaching loaded
        // entities from the DAO's identity scope.
        mScreenshotBeanDao.queryBuilder()
                .where(ScreenshotBeanDao.Properties.Id.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
