/*
 * Stores and reads per-student completion answers in the SingleStuCompletionAnswerEntity table
 * through one lazily created greenDAO DAO. Inserts overwrite rows with the same key. Reads always
 * filter by task id and then sort by time or score, filter by student, or use the NeedModify and
 * IsModified flags to split answers that still need modifying from those already modified. Most
 * queries give an empty list or a blank entity instead of null when nothing matches.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.Utils;
import com.xh.greendao.SingleStuCompletionAnswerEntityDao;

import java.util.ArrayList;
import java.util.List;

public class SingleStuCompletionAnswerDaoHelper {

    private SingleStuCompletionAnswerEntityDao mStuCompletionAnswerEntityDao;

    private SingleStuCompletionAnswerDaoHelper() {
        mStuCompletionAnswerEntityDao = DaoManager.getInstance().getDaoSession().getSingleStuCompletionAnswerEntityDao();
    }

    /**
     * Holder class initialized on the first newInstance() call, so the DAO is fetched from
     * DaoManager only once, at that moment.
     */
    private static class SingletonInstance {

        private static final SingleStuCompletionAnswerDaoHelper ENTITY_DAO = new SingleStuCompletionAnswerDaoHelper();
    }

    public static SingleStuCompletionAnswerDaoHelper newInstance() {
        return SingleStuCompletionAnswerDaoHelper.SingletonInstance.ENTITY_DAO;
    }

    public void insert(SingleStuCompletionAnswerEntity entity) {
        mStuCompletionAnswerEntityDao.insertOrReplace(entity);
    }

    public void insert(List<SingleStuCompletionAnswerEntity> list) {
        mStuCompletionAnswerEntityDao.insertOrReplaceInTx(list);
    }

    /**
     * 根据taskId查询数据库
     *
     * @param taskId 任务id
     */
    public List<SingleStuCompletionAnswerEntity> queryAllByTaskId(String taskId) {
        // Ascending CostTime lists the fastest answers first.
        List<SingleStuCompletionAnswerEntity> entities = mStuCompletionAnswerEntityDao.queryBuilder()
                .where(SingleStuCompletionAnswerEntityDao.Properties.TaskId.eq(taskId))
                .orderAsc(SingleStuCompletionAnswerEntityDao.Properties.CostTime)
                .list();
        return Utils.isListEmpty(entities) ? new ArrayList<>() : entities;
    }

    /**
     * 根据taskId查询数据库，排序,按分数排序
     *
     * @param taskId 任务id
     */
    public List<SingleStuCompletionAnswerEntity> queryByTaskIdOrderByPoint(String taskId) {
        // Highest TotalPoints first, giving a ranking by score.
        List<SingleStuCompletionAnswerEntity> entities = mStuCompletionAnswerEntityDao.queryBuilder()
                .where(SingleStuCompletionAnswerEntityDao.Properties.TaskId.eq(taskId))
                .orderDesc(SingleStuCompletionAnswerEntityDao.Properties.TotalPoints)
                .list();
        return Utils.isListEmpty(entities) ? new ArrayList<>() : entities;
    }

    public List<SingleStuCompletionAnswerEntity> queryUnModify(String taskId) {
        // Rows flagged NeedModify = 1 that still have IsModified = 0; the list from the query is
        // returned as it is.
        return mStuCompletionAnswerEntityDao.queryBuilder()
                .where(SingleStuCompletionAnswerEntityDao.Properties.TaskId.eq(taskId),
                        SingleStuCompletionAnswerEntityDao.Properties.NeedModify.eq(1),
                        SingleStuCompletionAnswerEntityDao.Properties.IsModified.eq(0))
                .list();
    }

    public int queryModifyCount(String taskId) {
        // Counts rows with NeedModify = 1 and IsModified = 1, narrowing greenDAO's long count to
        // int; for example, 3 answers needing modification of which 2 are done give 2 here, while
        // queryUnModify returns the remaining 1.
        return (int) mStuCompletionAnswerEntityDao.queryBuilder()
                .where(SingleStuCompletionAnswerEntityDao.Properties.TaskId.eq(taskId),
                        SingleStuCompletionAnswerEntityDao.Properties.NeedModify.eq(1),
                        SingleStuCompletionAnswerEntityDao.Properties.IsModified.eq(1))
                .count();
    }

    public SingleStuCompletionAnswerEntity query(String taskId, int userId) {
        List<SingleStuCompletionAnswerEntity> entities = mStuCompletionAnswerEntityDao.queryBuilder()
                .where(SingleStuCompletionAnswerEntityDao.Properties.TaskId.eq(taskId),
                        SingleStuCompletionAnswerEntityDao.Properties.StuId.eq(userId))
                .list();
        // With no match a new blank entity is returned rather than null; with several matches the
        // first row returned wins.
        return Utils.isListEmpty(entities) ? new SingleStuCompletionAnswerEntity() : entities.get(0);
    }

    /**
     * 根据taskId查询最新的创建时间
     *
     * @param taskId 任务id
     */
    public long queryTimestamp(String taskId) {
        // The newest CreateTime for the task comes first after the descending sort; 0 is returned
        // when the task has no rows.
        List<SingleStuCompletionAnswerEntity> entities = mStuCompletionAnswerEntityDao.queryBuilder()
                .where(SingleStuCompletionAnswerEntityDao.Properties.TaskId.eq(taskId))
                .orderDesc(SingleStuCompletionAnswerEntityDao.Properties.CreateTime)
                .list();
        return Utils.isListEmpty(entities) ? 0 : entities.get(0).getCreateTime();
    }
}
