/*
 * Stores fill-in-the-blank answers in the CompletionAnswerEntity table. Rows with stuId 0 are the
 * ones returned as teacher answers, and rows for other stuId values are looked up per blank index.
 * insertList replaces the entire table, while insert upserts one row by key. Both queries return
 * an empty list rather than null when nothing matches.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.Utils;
import com.xh.greendao.CompletionAnswerEntityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师填空题答案
 */
public class CompletionAnswerEntityDaoHelper {
    private CompletionAnswerEntityDao mCompletionAnswerEntityDao;

    private CompletionAnswerEntityDaoHelper() {
        mCompletionAnswerEntityDao = DaoManager.getInstance().getDaoSession().getCompletionAnswerEntityDao();
    }

    public static CompletionAnswerEntityDaoHelper newInstance() {
        return CompletionAnswerEntityDaoHelper.SingletonInstance.ENTITY_DAO;
    }

    /**
     * 单例
     */
    private static class SingletonInstance {
        private static final CompletionAnswerEntityDaoHelper ENTITY_DAO = new CompletionAnswerEntityDaoHelper();
    }


    public void insertList(List<CompletionAnswerEntity> completionAnswerEntityList) {
        // deleteAll runs before the transactional upsert, so answers of every task not in the list
        // are removed too.
        mCompletionAnswerEntityDao.deleteAll();
        mCompletionAnswerEntityDao.insertOrReplaceInTx(completionAnswerEntityList);
    }

    public void insert(CompletionAnswerEntity completionAnswerEntity) {
        // The varargs InTx form wraps this single upsert in its own transaction.
        mCompletionAnswerEntityDao.insertOrReplaceInTx(completionAnswerEntity);
    }

    public List<CompletionAnswerEntity> queryTeaAnswer(String taskId) {
        // Conditions in one where call are ANDed, so only rows of this task with stuId 0 are
        // returned.
        List<CompletionAnswerEntity> completionAnswerEntities = mCompletionAnswerEntityDao
                .queryBuilder().where(CompletionAnswerEntityDao.Properties.TaskId.eq(taskId),
                        CompletionAnswerEntityDao.Properties.StuId.eq(0)).list();
        return Utils.isListEmpty(completionAnswerEntities) ? new ArrayList<>() : completionAnswerEntities;
    }

    /**
     * 根据index、taskId和stuId获取答案
     *
     * @param taskId
     * @param index
     * @param stuId
     * @return
     */
    public List<CompletionAnswerEntity> queryByIndexAndTaskIdAndStuId(String taskId, int index, int stuId) {
        // Example: taskId T, index 2 and stuId 15 return the rows for blank 2 of student 15 in
        // task T.
        List<CompletionAnswerEntity> completionAnswerEntities = mCompletionAnswerEntityDao
                .queryBuilder().where(CompletionAnswerEntityDao.Properties.TaskId.eq(taskId),
                        CompletionAnswerEntityDao.Properties.Index.eq(index),
                        CompletionAnswerEntityDao.Properties.StuId.eq(stuId))
                .list();
        return Utils.isListEmpty(completionAnswerEntities) ? new ArrayList<>() : completionAnswerEntities;
    }
}
