/*
 * Stores recorded-course rows grouped by task and page. Type 2 is kept apart from all other types:
 * findAllByTaskId returns either the type-2 rows or every non-2 row, ordered by Index.
 * insertMicroRecordCourse uses getNextIndex, which runs the same query, to give a new row an index
 * one past the highest in its group. The batch methods first delete a task's rows (all of them, or
 * one type) and then insert the list in a transaction.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.MicroRecordCourseEntity;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.MicroRecordCourseEntityDao;
import com.xh.player.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MicroRecordCourseDaoHelper {
    private MicroRecordCourseEntityDao microRecordCourseEntityDao;
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built helper to other threads.
     */
    private volatile static MicroRecordCourseDaoHelper microRecordCourseDaoHelper;

    private MicroRecordCourseDaoHelper() {
        microRecordCourseEntityDao = DaoManager.getInstance().getDaoSession().getMicroRecordCourseEntityDao();
    }

    public static MicroRecordCourseDaoHelper getInstance() {
        if (microRecordCourseDaoHelper == null) {
            synchronized (MicroRecordCourseDaoHelper.class) {
                if (microRecordCourseDaoHelper == null) {
                    microRecordCourseDaoHelper = new MicroRecordCourseDaoHelper();
                }
            }
        }
        return microRecordCourseDaoHelper;
    }

    /**
     * 通过任务查询所有，类型2只查类型2，其它类型查除类型2以外的记录
     */
    public List<MicroRecordCourseEntity> findAllByTaskId(String taskId, int pageIndex, int type) {
        // A null taskId returns an empty list without querying. Any type other than 2 selects all
        // rows whose Type is not 2, so types 1 and 3 share one group.
        if (taskId == null) {
            return new ArrayList<>();
        }
        List<MicroRecordCourseEntity> microRecordCourseEntities;
        if (type == 2) {
            microRecordCourseEntities = microRecordCourseEntityDao.queryBuilder().where(MicroRecordCourseEntityDao.Properties.TaskId.eq(taskId))
                    .where(MicroRecordCourseEntityDao.Properties.PageIndex.eq(pageIndex))
                    .where(MicroRecordCourseEntityDao.Properties.Type.eq(2))
                    .orderAsc(MicroRecordCourseEntityDao.Properties.Index)
                    .list();
        } else {
            microRecordCourseEntities = microRecordCourseEntityDao.queryBuilder().where(MicroRecordCourseEntityDao.Properties.TaskId.eq(taskId))
                    .where(MicroRecordCourseEntityDao.Properties.PageIndex.eq(pageIndex))
                    .where(MicroRecordCourseEntityDao.Properties.Type.notEq(2))
                    .orderAsc(MicroRecordCourseEntityDao.Properties.Index)
                    .list();

        }
        return microRecordCourseEntities;
    }

    /**
     * 查询基本信息
     */
    public MicroRecordCourseEntity findById(long id) {
        return microRecordCourseEntityDao.queryBuilder().where(MicroRecordCourseEntityDao.Properties.Id.eq(id)).unique();
    }


    /**
     * 新增一个
     */
    public MicroRecordCourseEntity insertMicroRecordCourse(String taskId, int pageIndex, String thumbnailPath, String coursePath, long duration, int type) {
        MicroRecordCourseEntity microRecordCourseEntity = new MicroRecordCourseEntity();
        microRecordCourseEntity.setTaskId(taskId);
        microRecordCourseEntity.setType(type);
        microRecordCourseEntity.setPageIndex(pageIndex);

        // The index counts within the task, page and type group, so a type-2 row and a type-3 row
        // on the same page are numbered independently.
        int nextIndex = getNextIndex(taskId,pageIndex,type);
        microRecordCourseEntity.setIndex(nextIndex);
        microRecordCourseEntity.setThumbnailPath(thumbnailPath);
        microRecordCourseEntity.setCoursePath(coursePath);
        microRecordCourseEntity.setDuration(duration);
        microRecordCourseEntityDao.insertOrReplace(microRecordCourseEntity);
        return microRecordCourseEntity;
    }

    /**
     * 通过task id 获取下一个index
     */
    private int getNextIndex(String taskId,int pageIndex,int type) {
        List<MicroRecordCourseEntity> list = findAllByTaskId(taskId,pageIndex,type);
        int i = 0;
        // For example, existing indexes 0, 2 and 5 give 5 + 1 = 6. With no rows the result is 0,
        // and a single row with index 0 gives 1.
        if (list != null && !list.isEmpty()) {
            for (MicroRecordCourseEntity entity : list) {
                int oldIndex = entity.getIndex();
                i = Math.max(oldIndex, i);
            }
            i = i + 1;
        }
        return i;
    }

    public void insertOrReplace(MicroRecordCourseEntity microRecordCourseEntity) {
        microRecordCourseEntityDao.insertOrReplace(microRecordCourseEntity);
    }

    /**
     * 只可以用于批量增加记录，如果需要修改和删除已存在的记录，请使用通用方法 {@link #insertOrReplace(MicroRecordCourseEntity)}
     */
    public void insertOrReplace(List<MicroRecordCourseEntity> list) {
        // Every row of the first element's task is deleted, on every page and of every type. This
        // assumes all elements share that taskId. An empty list deletes nothing.
        if (list != null && !list.isEmpty()) {
            deleteByTaskId(list.get(0).getTaskId());
        }
        microRecordCourseEntityDao.insertOrReplaceInTx(list);
    }

    /**
     * @param list
     * @param type 覆盖指定类型的播放记录
     */
    public void insertOrReplaceByType(List<MicroRecordCourseEntity> list, int type) {
        if (list != null && !list.isEmpty()) {
            // Only rows of the given type for the first element's task are deleted. The type comes
            // from the argument, not from the entities.
            deleteByTaskIdAndType(list.get(0).getTaskId(), type);
        }
        microRecordCourseEntityDao.insertOrReplaceInTx(list);
    }


    /**
     * 去除数据库中已存在的记录
     *
     * @param list 待插入的列表，直接操作list，去重重复的项
     */
    private void removeDuplicate(List<MicroRecordCourseEntity> list, int pageIndex, int type) {
        // The list is filtered in place. The stored microRecordIds for the first element's task,
        // page and type group go into a set, and every element whose non-empty microRecordId is in
        // that set is removed. Elements with an empty id are always kept.
        if (list == null || list.isEmpty()) return;
        String taskId = list.get(0).getTaskId();
        if (StringUtils.isEmpty(taskId)) return;
        List<MicroRecordCourseEntity> allByTaskId = findAllByTaskId(taskId, pageIndex, type);
        Set<String> id = new HashSet<>();
        for (MicroRecordCourseEntity microRecordCourseEntity : allByTaskId) {
            id.add(microRecordCourseEntity.getMicroRecordId());
        }
        Iterator<MicroRecordCourseEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            MicroRecordCourseEntity next = iterator.next();
            String microRecordId = next.getMicroRecordId();
            if (!StringUtils.isEmpty(microRecordId) && id.contains(microRecordId)) {
                iterator.remove();
            }
        }
    }

    /**
     * 按id删除
     */
    public void deleteMicroRecordCourse(long id) {
        microRecordCourseEntityDao.deleteByKey(id);
    }

    /**
     * 根据task id 删除对应记录
     */
    public void deleteByTaskId(String taskId) {
        // Without detaching, entity objects for the deleted rows may still be held in the
        // session's identity scope.
        microRecordCourseEntityDao.queryBuilder().where(MicroRecordCourseEntityDao.Properties.TaskId.eq(taskId))
                .orderAsc(MicroRecordCourseEntityDao.Properties.Index)
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteByTaskIdAndType(String taskId, int type) {
        microRecordCourseEntityDao.queryBuilder().where(MicroRecordCourseEntityDao.Properties.TaskId.eq(taskId))
                .where(MicroRecordCourseEntityDao.Properties.Type.eq(type))
                .orderAsc(MicroRecordCourseEntityDao.Properties.Index)
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteByMicroRecordId(long microRecordId) {
        // This matches rows from any task that carry this microRecordId.
        microRecordCourseEntityDao.queryBuilder().where(MicroRecordCourseEntityDao.Properties.MicroRecordId.eq(microRecordId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
