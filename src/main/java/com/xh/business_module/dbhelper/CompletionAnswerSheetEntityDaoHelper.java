/*
 * Keeps one fill-in-the-blank answer sheet per task id, with an upsert by key, a lookup by task
 * and a way to drop cached entities.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.CompletionAnswerSheetEntityDao;

/**
 * 填空题答题卡dbhelper
 */
public class CompletionAnswerSheetEntityDaoHelper {
    private CompletionAnswerSheetEntityDao mAnswerSheetEntityDao;

    private CompletionAnswerSheetEntityDaoHelper() {
        mAnswerSheetEntityDao = DaoManager.getInstance().getDaoSession().getCompletionAnswerSheetEntityDao();
    }

    public static CompletionAnswerSheetEntityDaoHelper newInstance() {
        return CompletionAnswerSheetEntityDaoHelper.SingletonInstance.ENTITY_DAO;
    }

    /**
     * 单例
     */
    private static class SingletonInstance {
        private static final CompletionAnswerSheetEntityDaoHelper ENTITY_DAO = new CompletionAnswerSheetEntityDaoHelper();
    }

    public void insert(CompletionAnswerSheetEntity entity) {
        // Replaces any existing row that has the same primary key.
        mAnswerSheetEntityDao.insertOrReplace(entity);
    }

    public CompletionAnswerSheetEntity query(String taskId) {
        // unique() gives null when the task has no sheet and throws when it has more than one.
        return mAnswerSheetEntityDao.queryBuilder().where(CompletionAnswerSheetEntityDao.Properties.TaskId.eq(taskId)).unique();
    }

    //清除实体缓存
    public void  detach(){
        // Clears the DAO's identity scope, so the next query builds new objects from the database
        // instead of returning cached ones.
        mAnswerSheetEntityDao.detachAll();
    }


}
