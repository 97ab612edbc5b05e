/*
 * Reads and writes SelectionEntity rows through one greenDAO DAO taken from DaoManager's session
 * when the helper is first requested. Writes use insert-or-replace, so a row whose primary key is
 * already stored overwrites it instead of being duplicated. Queries filter by task id and index,
 * optionally narrowed by StuId, IsChoose and ChildIndex. insertAndUpdate runs one lookup per
 * entity before a single batch write, so each entity can take its IsChoose value from a matching
 * stored row.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.Utils;
import com.xh.greendao.SelectionEntityDao;

import java.util.ArrayList;
import java.util.List;

public class SelectionEntityDaoHelper {

    private SelectionEntityDao mSelectionEntityDao;

    private SelectionEntityDaoHelper() {
        mSelectionEntityDao = DaoManager.getInstance().getDaoSession().getSelectionEntityDao();
    }

    /**
     * Holder class: the JVM initializes it on the first newInstance() call, so the helper and its
     * DAO are built once and lazily; DaoManager's session must be usable by then.
     */
    private static class SingletonInstance {

        private static final SelectionEntityDaoHelper ENTITY_DAO = new SelectionEntityDaoHelper();
    }

    public static SelectionEntityDaoHelper newInstance() {
        return SingletonInstance.ENTITY_DAO;
    }

    /**
     * Writes the whole list in one transaction; any entity sharing a primary key with a stored row
     * replaces that row.
     */
    public void insert(List<SelectionEntity> selectionEntities) {
        mSelectionEntityDao.insertOrReplaceInTx(selectionEntities);
    }

    public void insert(SelectionEntity selectionEntity) {
        mSelectionEntityDao.insertOrReplaceInTx(selectionEntity);
    }

    public List<SelectionEntity> queryByTaskIdAndIndex(String taskId, int index) {
        List<SelectionEntity> list = mSelectionEntityDao.queryBuilder()
                .where(SelectionEntityDao.Properties.TaskId.eq(taskId),
                        SelectionEntityDao.Properties.Index.eq(index))
                .build().list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Returns rows for the task and index that have StuId other than 0, IsChoose equal to 1 and
     * the given child index; the query's list is returned directly.
     */
    public List<SelectionEntity> queryBySingleEntity(String taskId, int index, int childIndex) {
        return mSelectionEntityDao.queryBuilder()
                .where(SelectionEntityDao.Properties.TaskId.eq(taskId),
                        SelectionEntityDao.Properties.StuId.notEq(0),
                        SelectionEntityDao.Properties.Index.eq(index),
                        SelectionEntityDao.Properties.IsChoose.eq(1),
                        SelectionEntityDao.Properties.ChildIndex.eq(childIndex))
                .list();
    }

    /**
     * choiceIndex is compared with the StuId column; when nothing matches, an empty list is
     * returned.
     */
    public List<SelectionEntity> queryByTaskIdAndIndex(String taskId, int index, int choiceIndex) {
        List<SelectionEntity> mList = mSelectionEntityDao.queryBuilder()
                .where(SelectionEntityDao.Properties.TaskId.eq(taskId),
                        SelectionEntityDao.Properties.Index.eq(index),
                        SelectionEntityDao.Properties.StuId.eq(choiceIndex))
                .list();
        return mList == null ? new ArrayList<>() : mList;
    }

    public void insertAndUpdate(List<SelectionEntity> entities) {
        if (Utils.isListEmpty(entities)) {
            return;
        }
        for (SelectionEntity entity : entities) {
            String taskId = entity.getTaskId();
            int index = entity.getIndex();
            int childIndex = entity.getChildIndex();
            // unique() returns null when no row matches and throws when several do; this lookup
            // fixes StuId at 0 and IsChoose at 1, whatever the entity's own StuId is.
            SelectionEntity old = mSelectionEntityDao.queryBuilder()
                    .where(SelectionEntityDao.Properties.TaskId.eq(taskId),
                            SelectionEntityDao.Properties.StuId.eq(0),
                            SelectionEntityDao.Properties.Index.eq(index),
                            SelectionEntityDao.Properties.IsChoose.eq(1),
                            SelectionEntityDao.Properties.ChildIndex.eq(childIndex))
                    .unique();
            // A matching stored row hands its IsChoose value to the incoming entity before the
            // batch write below stores the whole list.
            if (old != null) {
                entity.setIsChoose(old.getIsChoose());
            }
        }
        mSelectionEntityDao.insertOrReplaceInTx(entities);
    }
}
