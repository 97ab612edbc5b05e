/*
 * Gives one shared access point for choice answer sheet records, looked up by task id, over the
 * greenDAO session from DaoManager.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.Utils;
import com.xh.greendao.ChoiceAnswerSheetEntityDao;

import java.util.List;

/**
 * 选择题答题卡
 */
public class ChoiceAnswerSheetDaoHelper {
    private ChoiceAnswerSheetEntityDao mChoiceAnswerSheetEntityDao;

    /**
     * Runs once, when the holder class is first loaded, so DaoManager must already have a session
     * ready by then.
     */
    private ChoiceAnswerSheetDaoHelper() {
        mChoiceAnswerSheetEntityDao = DaoManager.getInstance().getDaoSession().getChoiceAnswerSheetEntityDao();
    }

    public static ChoiceAnswerSheetDaoHelper newInstance() {
        return ChoiceAnswerSheetDaoHelper.SingletonInstance.ENTITY_DAO;
    }

    /**
     * 单例
     */
    private static class SingletonInstance {
        /**
         * The JVM initialises this holder only on the first newInstance call and only once, so
         * every caller shares one helper.
         */
        private static final ChoiceAnswerSheetDaoHelper ENTITY_DAO = new ChoiceAnswerSheetDaoHelper();
    }


    public void insert(ChoiceAnswerSheetEntity entity) {
        // insertOrReplace overwrites any row with the same primary key instead of failing.
        mChoiceAnswerSheetEntityDao.insertOrReplace(entity);
    }

    public ChoiceAnswerSheetEntity queryByTaskId(String taskId) {
        List<ChoiceAnswerSheetEntity> choiceAnswerSheetEntities = mChoiceAnswerSheetEntityDao.queryBuilder().where(ChoiceAnswerSheetEntityDao.Properties.TaskId.eq(taskId)).list();
        // If several rows share the task id, only the first returned row is used; no match gives
        // null.
        return Utils.isListEmpty(choiceAnswerSheetEntities) ? null : choiceAnswerSheetEntities.get(0);
    }


}
