/*
 * Wraps the greenDAO DAO for custom selection rows in a lazily created singleton. The singleton
 * can replace the whole table, append one row, delete rows by temp id and read all rows. Every
 * method calls the DAO fetched once from the shared DaoManager session.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.CustomSelectionEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.Utils;
import com.xh.greendao.CustomSelectionEntityDao;

import java.util.ArrayList;
import java.util.List;

public class CustomSelectionDaoHelper {

    private CustomSelectionEntityDao mCustomSelectionEntityDao;

    private CustomSelectionDaoHelper() {
        mCustomSelectionEntityDao = DaoManager.getInstance().getDaoSession().getCustomSelectionEntityDao();
    }

    /**
     * The holder class is initialised on the first call, so the helper and its DAO lookup are
     * created only when first needed.
     */
    public static CustomSelectionDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    private static class SingletonInstance {
        private static final CustomSelectionDaoHelper ENTITY_DAO = new CustomSelectionDaoHelper();
    }

    public void insert(final List<CustomSelectionEntity> customSelectionEntities) {

        // Clearing comes before the emptiness check, so a null or empty list leaves the table
        // empty.
        mCustomSelectionEntityDao.deleteAll();

        if (!Utils.isListEmpty(customSelectionEntities)) {

            mCustomSelectionEntityDao.insertOrReplaceInTx(customSelectionEntities);
        }
    }

    public void delete(final String tempId) {

        try {

            // Rows whose TempId matches are deleted in SQL while already loaded entities stay
            // cached; any exception is printed and ignored.
            mCustomSelectionEntityDao.queryBuilder().where(CustomSelectionEntityDao.Properties.TempId.eq(tempId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void insert(CustomSelectionEntity selection) {

        mCustomSelectionEntityDao.insert(selection);
    }

    public List<CustomSelectionEntity> query() {

        List<CustomSelectionEntity> data = mCustomSelectionEntityDao.queryBuilder().build().list();

        if (data == null) {

            data = new ArrayList<>();
        }

        return data;
    }
}
