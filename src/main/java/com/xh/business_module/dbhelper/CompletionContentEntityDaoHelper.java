/*
 * Stores the content items of fill-in-the-blank questions and returns them per task in index
 * order.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.CompletionContentEntityDao;

import java.util.List;

/**
 * 填空题内容
 */
public class CompletionContentEntityDaoHelper {
    private CompletionContentEntityDao mCompletionContentEntityDao;

    private CompletionContentEntityDaoHelper() {
        mCompletionContentEntityDao = DaoManager.getInstance().getDaoSession().getCompletionContentEntityDao();
    }

    public static CompletionContentEntityDaoHelper newInstance() {
        return CompletionContentEntityDaoHelper.SingletonInstance.ENTITY_DAO;
    }

    /**
     * 单例
     */
    private static class SingletonInstance {
        private static final CompletionContentEntityDaoHelper ENTITY_DAO = new CompletionContentEntityDaoHelper();
    }


    public void insert(List<CompletionContentEntity> contentEntityList) {
        // Upserts by primary key in one transaction; rows of the task that are missing from the
        // list are kept.
        mCompletionContentEntityDao.insertOrReplaceInTx(contentEntityList);
    }


    public List<CompletionContentEntity> query(String taskId) {
        // Sorted by Index ascending, so items come back in blank order whatever order they were
        // saved in.
        return mCompletionContentEntityDao.queryBuilder().where(CompletionContentEntityDao.Properties.TaskId.eq(taskId))
                .orderAsc(CompletionContentEntityDao.Properties.Index).list();
    }
}
