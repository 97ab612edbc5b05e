/*
 * Stores and reads per-student choice answers in the SingleStuChoiceAnswerEntity table through one
 * lazily created greenDAO DAO. Inserts overwrite rows with the same key: single entities go
 * straight in, lists go in one transaction. Reads filter by task id and, for single answers, by
 * StuId. The list queries give an empty list when no row matches, and the single-answer query
 * gives a new blank entity, so callers never receive null from them.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.Utils;
import com.xh.greendao.SingleStuChoiceAnswerEntityDao;

import java.util.ArrayList;
import java.util.List;

public class SingleStuChoiceAnswerDaoHelper {

    private SingleStuChoiceAnswerEntityDao mStuChoiceAnswerEntityDao;

    private SingleStuChoiceAnswerDaoHelper() {
        mStuChoiceAnswerEntityDao = DaoManager.getInstance().getDaoSession().getSingleStuChoiceAnswerEntityDao();
    }

    /**
     * Holder class initialized by the JVM on the first newInstance() call, which builds the single
     * helper and fetches its DAO from DaoManager at that moment.
     */
    private static class SingletonInstance {

        private static final SingleStuChoiceAnswerDaoHelper ENTITY_DAO = new SingleStuChoiceAnswerDaoHelper();
    }

    public static SingleStuChoiceAnswerDaoHelper newInstance() {
        return SingleStuChoiceAnswerDaoHelper.SingletonInstance.ENTITY_DAO;
    }

    public void insert(SingleStuChoiceAnswerEntity entity) {
        mStuChoiceAnswerEntityDao.insertOrReplace(entity);
    }

    /**
     * Inserts or replaces every entity of the list inside one transaction.
     */
    public void insert(List<SingleStuChoiceAnswerEntity> list) {
        mStuChoiceAnswerEntityDao.insertOrReplaceInTx(list);
    }

    /**
     * 根据taskId查询数据库
     *
     * @param taskId 任务id
     */
    public List<SingleStuChoiceAnswerEntity> queryAllByTaskId(String taskId) {
        // Ascending CostTime puts the fastest answers first.
        List<SingleStuChoiceAnswerEntity> entities = mStuChoiceAnswerEntityDao.queryBuilder()
                .where(SingleStuChoiceAnswerEntityDao.Properties.TaskId.eq(taskId))
                .orderAsc(SingleStuChoiceAnswerEntityDao.Properties.CostTime)
                .list();
        return Utils.isListEmpty(entities) ? new ArrayList<>() : entities;
    }

    /**
     * 根据taskId ，stuId查询数据库
     *
     * @param taskId      任务id
     * @param choiceIndex 回答人
     */
    public SingleStuChoiceAnswerEntity querySingleStuAnswer(String taskId, int choiceIndex) {
        List<SingleStuChoiceAnswerEntity> entities = mStuChoiceAnswerEntityDao.queryBuilder()
                .where(SingleStuChoiceAnswerEntityDao.Properties.TaskId.eq(taskId),
                        SingleStuChoiceAnswerEntityDao.Properties.StuId.eq(choiceIndex))
                .list();
        // A missing answer yields a blank entity instead of null, so callers must check its
        // fields; when several rows match, the first one returned is used.
        return Utils.isListEmpty(entities) ? new SingleStuChoiceAnswerEntity() : entities.get(0);
    }

    /**
     * 根据taskId ，stuId查询数据库
     *
     * @param taskId 任务id
     * @param stuIds 回答人
     */
    public List<SingleStuChoiceAnswerEntity> queryByTaskId(String taskId, List<Integer> stuIds) {
        // stuIds becomes an SQL IN clause over StuId; no ordering is requested, so rows come back
        // in the database's own order.
        List<SingleStuChoiceAnswerEntity> entities = mStuChoiceAnswerEntityDao.queryBuilder()
                .where(SingleStuChoiceAnswerEntityDao.Properties.TaskId.eq(taskId),
                        SingleStuChoiceAnswerEntityDao.Properties.StuId.in(stuIds))
                .list();
        return Utils.isListEmpty(entities) ? new ArrayList<>() : entities;
    }


    /**
     * 根据taskId查询最新的创建时间
     *
     * @param taskId 任务id
     */
    public long queryTimestamp(String taskId) {
        // Descending CreateTime puts the newest row first and its CreateTime is returned; for
        // example, stored times 100 and 250 give 250, and a task with no answers gives 0.
        List<SingleStuChoiceAnswerEntity> entities = mStuChoiceAnswerEntityDao.queryBuilder()
                .where(SingleStuChoiceAnswerEntityDao.Properties.TaskId.eq(taskId))
                .orderDesc(SingleStuChoiceAnswerEntityDao.Properties.CreateTime)
                .list();
        return Utils.isListEmpty(entities) ? 0 : entities.get(0).getCreateTime();
    }

}
