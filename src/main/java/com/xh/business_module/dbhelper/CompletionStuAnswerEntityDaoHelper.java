/*
 * Stores each student's fill-in-the-blank answers and reads them back either per student or per
 * blank. Both queries clear the DAO's identity scope first, so they return objects freshly read
 * from the database rather than cached ones changed elsewhere. querySingleIndex adds a raw SQL
 * fragment that reduces the answers to one blank to one row per distinct answer text.
 */
package com.xh.business_module.dbhelper;

import android.database.sqlite.SQLiteDiskIOException;

import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.Utils;
import com.xh.greendao.CompletionStuAnswerEntityDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 学生填空题答题
 */
public class CompletionStuAnswerEntityDaoHelper {
    private CompletionStuAnswerEntityDao mCompletionStuAnswerEntityDao;

    private CompletionStuAnswerEntityDaoHelper() {
        mCompletionStuAnswerEntityDao = DaoManager.getInstance().getDaoSession().getCompletionStuAnswerEntityDao();
    }

    public static CompletionStuAnswerEntityDaoHelper newInstance() {
        return CompletionStuAnswerEntityDaoHelper.SingletonInstance.ENTITY_DAO;
    }

    /**
     * 单例
     */
    private static class SingletonInstance {
        private static final CompletionStuAnswerEntityDaoHelper ENTITY_DAO = new CompletionStuAnswerEntityDaoHelper();
    }


    public void insertList(List<CompletionStuAnswerEntity> completionStuAnswerEntityList) {
        try {
            // Only disk I/O errors are caught and printed; any other exception reaches the caller,
            // and a failed transaction writes none of the list.
            mCompletionStuAnswerEntityDao.insertOrReplaceInTx(completionStuAnswerEntityList);
        }catch (SQLiteDiskIOException e){
            e.printStackTrace();
        }
    }

    public void insert(CompletionStuAnswerEntity completionStuAnswerEntity) {
            // Single-row upsert by primary key, without the disk-error handling of insertList.
            mCompletionStuAnswerEntityDao.insertOrReplace(completionStuAnswerEntity);
    }

    /**
     * 填空题查找学生的所有答题
     *
     * @param taskId
     * @param stuId
     * @return
     */
    public List<CompletionStuAnswerEntity> queryByTaskIdAndStudId(String taskId, int stuId) {
        // Detaching first makes the result reflect the stored rows, not modified cached entities.
        mCompletionStuAnswerEntityDao.detachAll();
        return mCompletionStuAnswerEntityDao.queryBuilder().where(CompletionStuAnswerEntityDao.Properties.TaskId.eq(taskId),
                CompletionStuAnswerEntityDao.Properties.StuId.eq(stuId))
                .orderAsc(CompletionStuAnswerEntityDao.Properties.Index).list();
    }

    /**
     * 查找单个空的答案
     *
     * @param taskId
     * @param index
     * @return
     */
    public List<CompletionStuAnswerEntity> querySingleIndex(String taskId, int index) {
        mCompletionStuAnswerEntityDao.detachAll();
        // The raw condition is appended to the WHERE clause after the ANDed conditions, so it
        // excludes stuId 0 and then groups by ANSWER. Example: answers 5, 5 and 7 from three
        // students give two rows, and SQLite picks which student's row stands for each group.
        List<CompletionStuAnswerEntity> completionStuAnswerEntities = mCompletionStuAnswerEntityDao.queryBuilder().where(CompletionStuAnswerEntityDao.Properties.TaskId.eq(taskId)
                , CompletionStuAnswerEntityDao.Properties.Index.eq(index), new WhereCondition.StringCondition("STU_ID <> 0  GROUP BY ANSWER"))
                .build()
                .list();
        return Utils.isListEmpty(completionStuAnswerEntities) ? new ArrayList<>() : completionStuAnswerEntities;
    }


}
