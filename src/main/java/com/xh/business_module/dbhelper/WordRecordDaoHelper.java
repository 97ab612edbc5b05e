/*
 * Saves, deletes and lists WordRecordEntity rows through one lazily created greenDAO DAO; saving
 * uses insert-or-replace, so an entity whose key is already stored overwrites that row.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.WordRecordEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.WordRecordEntityDao;

import java.util.ArrayList;
import java.util.List;

public class WordRecordDaoHelper {

    private WordRecordEntityDao mWordRecordEntityDao;

    private WordRecordDaoHelper() {
        mWordRecordEntityDao = DaoManager.getInstance().getDaoSession().getWordRecordEntityDao();
    }

    /**
     * Holder class initialized on the first newInstance() call, which fetches the DAO from
     * DaoManager at that moment.
     */
    private static class SingletonInstance {

        private static final WordRecordDaoHelper ENTITY_DAO = new WordRecordDaoHelper();
    }

    public static WordRecordDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    public void insert(WordRecordEntity wordRecordEntity) {
        mWordRecordEntityDao.insertOrReplace(wordRecordEntity);
    }

    public void delete(WordRecordEntity wordRecordEntity) {
        mWordRecordEntityDao.delete(wordRecordEntity);
    }

    /**
     * 按创建时间倒序查询最近100条记录
     */
    public List<WordRecordEntity> queryData() {
        // Newest CreateTime first, capped at 100 rows, so the 101st and older records are left
        // out.
        List<WordRecordEntity> entities = mWordRecordEntityDao.queryBuilder()
                .orderDesc(WordRecordEntityDao.Properties.CreateTime)
                .limit(100)
                .list();
        return entities == null ? new ArrayList<>() : entities;
    }
}
