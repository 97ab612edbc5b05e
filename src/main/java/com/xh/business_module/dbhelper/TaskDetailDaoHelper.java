/*
 * Stores and looks up classroom task records (TaskDetail) in the local database through the
 * greenDAO TaskDetailDao. A single shared instance holds one DAO taken from the DaoManager
 * session, and every method builds its own query on it, so no other state is kept between calls.
 * Most list queries pick one desktop, leave out rows whose TaskStatus is 0, filter by TaskType and
 * sort by Index. The write paths look up the stored row by task id first, so values held only on
 * the local copy (showStatus, the doing-answer tag) survive when fresh server data replaces it.
 * The update helpers follow the same pattern: load by task id, change one field, then write it
 * back.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.greendao.TaskDetailDao;
import com.xh.responsebean.DragSortResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Gives lazy single-instance access to the task table, and every method runs its own query or
 * write on the DAO.
 */
public class TaskDetailDaoHelper {
    /**
     * Taken once when the single instance is built, so every method works against the same DAO
     * session.
     */
    private TaskDetailDao taskDetailDao = DaoManager.getInstance().getDaoSession().getTaskDetailDao();
    private static TaskDetailDaoHelper taskDetailDaoHelper;

    /**
     * The method is already synchronized, so the inner null check and lock are a second guard. The
     * first call creates the instance and later calls return that same object.
     */
    public static synchronized TaskDetailDaoHelper getInstance() {
        if (taskDetailDaoHelper == null) {
            synchronized (TaskDetailDaoHelper.class) {
                if (taskDetailDaoHelper == null) {
                    taskDetailDaoHelper = new TaskDetailDaoHelper();
                }
            }
        }
        return taskDetailDaoHelper;
    }

    /**
     * Writes a batch of tasks row by row with insertOrReplace. A null list does nothing and an
     * empty list writes nothing.
     */
    public void insert(ArrayList<TaskDetail> detailList) {
        if (detailList == null) {
            return;
        }
        // The client role is read once for the whole batch, so every item in one call is handled
        // under the same role.
        boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        boolean isStudent = RoleJudgmentHelper.getInstance().isStudentClient();
        HashMap<String, TaskDetail> map = new HashMap<>();
        // For students, the in-progress tags are loaded before any row of this batch is written,
        // so the map shows what was stored before the call. Other roles keep an empty map, so
        // nothing is carried over for them.
        if (isStudent) {
            map = queryTaskListStuDoingTag();
        }

        if (detailList != null && detailList.size() > 0) {
            for (int index = 0; index < detailList.size(); index++) {
                TaskDetail detail = detailList.get(index);
                // On the teacher client the in-memory relation map is turned into its JSON string
                // column here. Every other role goes through setShowStatus, which runs one extra
                // query for each item.
                if (isTeacher) {
                    detail.setSubTaskIdRelationMapStr(GsonUtil.toJsonStr(detail.getSubTaskIdRelationMap()));//教师客户端在这儿转换为json字符串，学生客户端在服务器端已经转
                } else {
                    //非教师端，查询数据库，若任务已存在则沿用旧的showStatus
                    setShowStatus(detail);
                }

                // Example: if task "t1" is stored with StuDoingAnswerTag 1 and the incoming copy
                // has 0, the stored value is copied on, so the replacing row keeps 1.
                if (map.containsKey(detail.getTaskId())) {
                    //已经开始做但未完成的任务，采用旧的，SQL的boolean为int
                    detail.setStuDoingAnswerTag(map.get(detail.getTaskId()).getStuDoingAnswerTag());
                }
                // insertOrReplace overwrites any stored row with the same key, so without the two
                // carry-over steps above the local-only values would be lost.
                taskDetailDao.insertOrReplace(detail);
            }
        }
    }

    /**
     * 设置showStatus
     *
     * @param taskDetail
     */
    private void setShowStatus(TaskDetail taskDetail) {
        // Looks up the stored row with the same task id and copies its showStatus onto the
        // incoming object. A new task keeps whatever showStatus it arrived with.
        TaskDetail oldTaskDetail = queryTaskDetailById(taskDetail.getTaskId());
        if (oldTaskDetail != null) {
            //数据库中以存在，取得oldShowStatus
            taskDetail.setShowStatus(oldTaskDetail.getShowStatus());
        }
    }

    /**
     * Single-item insert that returns the result of insertOrReplace. Unlike the list version it
     * only does the teacher JSON conversion: it does not copy showStatus or the in-progress tag.
     */
    public long insert(TaskDetail taskDetail) {
        boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        if (isTeacher) {
            taskDetail.setSubTaskIdRelationMapStr(GsonUtil.toJsonStr(taskDetail.getSubTaskIdRelationMap()));//教师客户端在这儿转换为json字符串，学生客户端在服务器端已经转
        }
        return taskDetailDao.insertOrReplace(taskDetail);
    }

    /**
     * Ascending by Index for one desktop. It leaves out PPT-sourced rows (IsFromPPT 1), rows with
     * TaskStatus 0, and task types 9, 13, -1 and -2.
     */
    public ArrayList<TaskDetail> queryAllTaskListAsc(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.IsFromPPT.notEq(1))
                .where(TaskDetailDao.Properties.TaskType.notEq(9))//计分板任务不显示在上一页
                .where(TaskDetailDao.Properties.TaskType.notEq(13))
                .where(TaskDetailDao.Properties.TaskType.notEq(-1))
                .where(TaskDetailDao.Properties.TaskType.notEq(-2))//上课签到,下课签到只是用来记录时间
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .orderAsc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * Chooses between the two queries only by sort direction; both use the same filters.
     */
    public ArrayList<TaskDetail> queryAllTaskListByOrder(String desktopId, boolean isDesc) {
        if (isDesc) {
            return queryAllTaskListDesc(desktopId);
        }
        return queryAllTaskListAsc(desktopId);
    }

    /**
     * Uses the same filters as queryAllTaskListAsc, but sorted by Index descending.
     */
    public ArrayList<TaskDetail> queryAllTaskListDesc(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder
                .where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.IsFromPPT.notEq(1))
                //计分板任务不显示在上一页
                .where(TaskDetailDao.Properties.TaskType.notEq(9))
                .where(TaskDetailDao.Properties.TaskType.notEq(13))
                .where(TaskDetailDao.Properties.TaskType.notEq(-1))
                .where(TaskDetailDao.Properties.TaskType.notEq(-2))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .orderDesc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * 查询列表，排除只有老师可见的
     *
     * @param desktopId
     * @return
     */
    public ArrayList<TaskDetail> queryAllTaskListAscAndOnlyTeaSee(String desktopId) {
        // Same filters and order as queryAllTaskListAsc, plus it drops rows whose OnlyTeacherSee
        // is true.
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.IsFromPPT.notEq(1))
                //计分板任务不显示在上一页
                .where(TaskDetailDao.Properties.TaskType.notEq(9))
                .where(TaskDetailDao.Properties.TaskType.notEq(13))
                .where(TaskDetailDao.Properties.TaskType.notEq(-1))
                .where(TaskDetailDao.Properties.TaskType.notEq(-2))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.OnlyTeacherSee.notEq(true)).orderAsc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * 查询所有任务，按照index倒序,不包含AI伴学
     *
     * @param desktopId
     * @return
     */
    public ArrayList<TaskDetail> queryAllTaskByDescCreateTimeExcludeAI(String desktopId) {
        // Despite the name, rows are sorted by Index descending, not by create time. Compared with
        // queryAllTaskByDescCreateTime it also leaves out task type 30.
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.notEq(9))
                .where(TaskDetailDao.Properties.TaskType.notEq(30))
                .where(TaskDetailDao.Properties.TaskType.notEq(-1))
                .where(TaskDetailDao.Properties.TaskType.notEq(-2))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.IsFromPPT.notEq(1)).orderDesc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * Leaves out types 9, -1 and -2, TaskStatus 0 and PPT-sourced rows, sorted by Index
     * descending. Unlike the list queries above, type 13 is kept.
     */
    public ArrayList<TaskDetail> queryAllTaskByDescCreateTime(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.notEq(9))
                .where(TaskDetailDao.Properties.TaskType.notEq(-1))
                .where(TaskDetailDao.Properties.TaskType.notEq(-2))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.IsFromPPT.notEq(1))
                .orderDesc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * Keeps only rows whose TaskType is in the listed set of ten values, sorted by Index
     * descending, without TaskStatus 0 or PPT-sourced rows.
     */
    public ArrayList<TaskDetail> queryMaterialTaskByDescCreateTime(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.in(2, 27, 3, 8
                        , 14, 11, 24, 10, 4, 20))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.IsFromPPT.notEq(1))
                .orderDesc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * Passes false, so in the auto-class and one-to-one modes type 13 rows are left out.
     */
    public ArrayList<TaskDetail> queryAllTaskByDescCreateTimeByStudent(String desktopId) {
        return queryAllTaskByDescCreateTimeByStudent(desktopId, false);
    }

    /**
     * 学生班按照index排序
     *
     * @param desktopId
     * @return
     */
    public ArrayList<TaskDetail> queryAllTaskByAscCreateTimeByStudent(String desktopId) {
        // Passes false as well, so it follows the same mode-based type 13 rule as the descending
        // variant.
        return queryAllTaskByAscCreateTimeByStudent(desktopId, false);
    }

    /**
     * 老师排序的只需要不显示的删除掉，asc和老师的排序是一致的
     *
     * @param desktopId
     * @return
     */
    public ArrayList<TaskDetail> queryAllTaskByAscCreateTime(String desktopId) {
        // Compared with the student queries it leaves out types 23 and 13 every time, whatever the
        // classroom mode, alongside 9, 19, -1 and -2.
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.notEq(9))
                .where(TaskDetailDao.Properties.TaskType.notEq(19))
                .where(TaskDetailDao.Properties.TaskType.notEq(-1))
                .where(TaskDetailDao.Properties.TaskType.notEq(-2))
                .where(TaskDetailDao.Properties.TaskType.notEq(23))
                .where(TaskDetailDao.Properties.TaskType.notEq(13))//定向
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.IsFromPPT.notEq(1))
                .orderAsc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * isNeedTaskType13 = true keeps type 13 rows in every mode. With false they are dropped only
     * while the student config reports auto class or one-to-one mode.
     */
    public ArrayList<TaskDetail> queryAllTaskByAscCreateTimeByStudent(String desktopId, boolean isNeedTaskType13) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.notEq(9))
                .where(TaskDetailDao.Properties.TaskType.notEq(19))
                .where(TaskDetailDao.Properties.TaskType.notEq(-1))
                .where(TaskDetailDao.Properties.TaskType.notEq(-2))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.IsFromPPT.notEq(1))
                .orderAsc(TaskDetailDao.Properties.Index);
        // The condition is added after orderAsc, which is still valid: greenDAO joins every where
        // clause when list() builds the query.
        if ((StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) && !isNeedTaskType13) {
            queryBuilder.where(TaskDetailDao.Properties.TaskType.notEq(13));//在个人学习和一对一的时候不显示定向发布的任务
        }
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * Descending twin of the method above, with the same filters and the same mode-based type 13
     * rule.
     */
    public ArrayList<TaskDetail> queryAllTaskByDescCreateTimeByStudent(String desktopId, boolean isNeedTaskType13) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.notEq(9))
                .where(TaskDetailDao.Properties.TaskType.notEq(19))
                .where(TaskDetailDao.Properties.TaskType.notEq(-1))
                .where(TaskDetailDao.Properties.TaskType.notEq(-2))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.IsFromPPT.notEq(1))
                .orderDesc(TaskDetailDao.Properties.Index);
        if ((StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) && !isNeedTaskType13) {
            queryBuilder.where(TaskDetailDao.Properties.TaskType.notEq(13));//在个人学习和一对一的时候不显示定向发布的任务
        }
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * 学生端查看是否有下课光标
     *
     * @param desktopId
     * @return
     */
    public boolean stuQueryHasEndClassTask(String desktopId) {
        // Type 20 rows are counted whatever their IsFromPPT value, and only for the given desktop.
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.eq(20))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0));
        // The whole matching list is loaded only to test whether it is empty.
        List<TaskDetail> list = queryBuilder.list();
        return list != null && list.size() > 0;
    }

    /**
     * Type 10 rows for the desktop, ascending by Index. PPT-sourced rows are not filtered out
     * here.
     */
    public ArrayList<TaskDetail> queryVideoTaskList(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.eq(10))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .orderAsc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * Type 14 rows, ascending by Index. Like the video query, it keeps PPT-sourced rows.
     */
    public ArrayList<TaskDetail> queryPdfTaskList(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.eq(14))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .orderAsc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * Returns the first type -1 row with a status other than 0, or null. No sort order is set, so
     * if there are several the one returned depends on the database.
     */
    public TaskDetail queryVirtualSignInTask(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.TaskType.eq(-1));
        ArrayList<TaskDetail> taskList = (ArrayList<TaskDetail>) queryBuilder.list();
        if (taskList != null && taskList.size() > 0) {
            return taskList.get(0);
        }
        return null;
    }

    /**
     * Same as queryVirtualSignInTask, but for type -2.
     */
    public TaskDetail queryVirtualSignOutTask(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.TaskType.eq(-2));
        ArrayList<TaskDetail> taskList = (ArrayList<TaskDetail>) queryBuilder.list();
        if (taskList != null && taskList.size() > 0) {
            return taskList.get(0);
        }
        return null;
    }

    /**
     * Rows of types 11, 14, 2 and 27, ascending by Index. PPT-sourced rows are kept.
     */
    public ArrayList<TaskDetail> queryResouceTaskList(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.TaskType.in(11,
                        14, 2, 27))
                .orderAsc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * 查询所有资源，网页（教师收课表，家校桥），PDF,ppt,互动素材
     *
     * @return
     */
    public ArrayList<TaskDetail> getResourceTypeTask(String desktopId) {
        // whereOr adds one OR group that greenDAO ANDs with the other conditions, so this matches
        // the same type set as queryResouceTaskList: desktop AND status AND (2 OR 27 OR 14 OR 11).
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .whereOr(TaskDetailDao.Properties.TaskType.eq(2),
                        TaskDetailDao.Properties.TaskType.eq(27),
                        TaskDetailDao.Properties.TaskType.eq(14),
                        TaskDetailDao.Properties.TaskType.eq(11))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .orderAsc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * Uses the same filter and order as queryResouceTaskList.
     */
    public ArrayList<TaskDetail> queryDifficultTaskList(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.TaskType.in(11, 14, 2, 27))
                .orderAsc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * Matches on desktop and task id only, with no status filter, so rows with TaskStatus 0 can be
     * returned. If several match, the one with the lowest Index is picked.
     */
    public TaskDetail queryDIfficultTaskById(String taskId, String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder
                .where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskId.eq(taskId))
                .orderAsc(TaskDetailDao.Properties.Index);
        ArrayList<TaskDetail> list = (ArrayList<TaskDetail>) queryBuilder.list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Filters on DefaultDesktopId rather than DesktopId, so it finds tasks by the default desktop
     * recorded through updateDeskTopDefaultByTaskId.
     */
    public ArrayList<TaskDetail> queryPrepareDesktopList(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder
                .where(TaskDetailDao.Properties.DefaultDesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.IsFromPPT.notEq(1))
                .orderAsc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * Returns the CreateTime of the newest task with a status other than 0 on the desktop, or 0
     * when there is none. limit(1) fetches only that row.
     */
    public long queryNewestTaskCreateTime(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .orderDesc(TaskDetailDao.Properties.CreateTime);
        ArrayList<TaskDetail> taskList = (ArrayList<TaskDetail>) queryBuilder.limit(1).list();
        if (taskList != null && taskList.size() > 0) {
            return taskList.get(0).getCreateTime();
        }
        return 0;
    }

    /**
     * Does nothing when no row has this task id. update() writes the row that was just loaded.
     */
    public void updateDeskTopDefaultByTaskId(String taskId, String originDesktopId, String originDesktopName) {
        TaskDetail taskDetail = queryTaskDetailById(taskId);
        if (taskDetail != null) {
            taskDetail.setDefaultDesktopName(originDesktopName);
            taskDetail.setDefaultDesktopId(originDesktopId);
            taskDetailDao.update(taskDetail);
        }
    }

    /**
     * Null or empty ids return null without a query. Otherwise the first row found for the id is
     * returned, with no status or desktop filter. Most other helpers here reach the stored row
     * through this method.
     */
    public TaskDetail queryTaskDetailById(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        ArrayList<TaskDetail> list = (ArrayList<TaskDetail>) taskDetailDao.queryBuilder().where(TaskDetailDao.Properties.TaskId.eq(taskId)).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Same pattern as queryTaskDetailById, but matched on SourceId.
     */
    public TaskDetail queryTaskDetailBySourceId(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        ArrayList<TaskDetail> list = (ArrayList<TaskDetail>) taskDetailDao.queryBuilder().where(TaskDetailDao.Properties.SourceId.eq(sourceId)).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Looks for the row whose ParentTaskId equals the given id, so it returns a child of that
     * task, not the task itself.
     */
    public TaskDetail getLinkAssistantTaskDetailById(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        ArrayList<TaskDetail> list = (ArrayList<TaskDetail>) taskDetailDao.queryBuilder().where(TaskDetailDao.Properties.ParentTaskId.eq(taskId)).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * There is no empty-id check here. A missing row gives 1 rather than an error, so callers
     * cannot tell "not found" apart from a stored status of 1.
     */
    public int getTaskStatusById(String taskId) {
        ArrayList<TaskDetail> list = (ArrayList<TaskDetail>) taskDetailDao.queryBuilder().where(TaskDetailDao.Properties.TaskId.eq(taskId)).list();
        if (list != null && list.size() > 0) {
            return list.get(0).getTaskStatus();
        }
        return 1;
    }

    /**
     * Picks the newest (by CreateTime) row with a status other than 0 for that classroom and
     * desktop.
     */
    public TaskDetail queryTaskDetailByClassRoomId(String classRoomId, String desktopId) {
        ArrayList<TaskDetail> list = (ArrayList<TaskDetail>) taskDetailDao.queryBuilder().where(TaskDetailDao.Properties.ClassroomId.eq(classRoomId))
                .where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .orderDesc(TaskDetailDao.Properties.CreateTime)
                .list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Newest type 30 row for the classroom and desktop. There is no TaskStatus filter here, so
     * status 0 rows can be returned.
     */
    public TaskDetail queryAITaskDetailByClassRoomId(String classRoomId, String desktopId) {
        ArrayList<TaskDetail> list = (ArrayList<TaskDetail>) taskDetailDao.queryBuilder().where(TaskDetailDao.Properties.ClassroomId.eq(classRoomId))
                .where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.eq(30))
                .orderDesc(TaskDetailDao.Properties.CreateTime)
                .list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Does nothing if the task is missing. It writes straight through update(), so unlike
     * updateMemo it skips the student showStatus step.
     */
    public void updateDeskTopMemoByTaskId(String taskId, String memo) {
        TaskDetail taskDetail = queryTaskDetailById(taskId);
        if (taskDetail != null) {
            taskDetail.setMemo(memo);
            taskDetailDao.update(taskDetail);
        }
    }

    /**
     * Rows of types 1, 2, 27, 3 and 4 for the desktop, without PPT-sourced rows or TaskStatus 0,
     * sorted by Index descending.
     */
    public ArrayList<TaskDetail> queryMaterialTaskList(String desktopId) {
        QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
        queryBuilder.where(TaskDetailDao.Properties.IsFromPPT.notEq(1))
                .where(TaskDetailDao.Properties.TaskStatus.notEq(0))
                .where(TaskDetailDao.Properties.DesktopId.eq(desktopId))
                .where(TaskDetailDao.Properties.TaskType.in(1, 2, 27, 3, 4))
                .orderDesc(TaskDetailDao.Properties.Index);
        return (ArrayList<TaskDetail>) queryBuilder.list();
    }

    /**
     * The lookup first lets an unknown or empty id return without building a delete query.
     */
    public void deleteTaskByTaskId(String taskId) {
        TaskDetail taskDetail = queryTaskDetailById(taskId);
        if (taskDetail == null) {
            return;
        }
        // The delete runs as SQL. greenDAO's "without detaching" variant leaves entities already
        // loaded in the session cache untouched.
        DeleteQuery<TaskDetail> detailDeleteQuery = taskDetailDao.queryBuilder()
                .where(TaskDetailDao.Properties.TaskId.eq(taskId)).buildDelete();
        detailDeleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes every row linked to the paper-work task id. There is no existence check, so an id
     * with no rows deletes nothing.
     */
    public void deleteTaskByPaperWorkTask(String paperWorkTaskId) {
        DeleteQuery<TaskDetail> detailDeleteQuery = taskDetailDao.queryBuilder()
                .where(TaskDetailDao.Properties.PaperWorkTaskId.eq(paperWorkTaskId)).buildDelete();
        detailDeleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 更新教学记录
     *
     * @param taskId
     * @param memo
     */
    public void updateMemo(String taskId, String memo) {
        // Goes through updateTaskDetail, so on the student client showStatus is reloaded from the
        // stored row before the write.
        TaskDetail taskDetail = queryTaskDetailById(taskId);
        if (taskDetail == null) {
            return;
        }
        taskDetail.setMemo(memo);
        updateTaskDetail(taskDetail);
    }

    /**
     * A null object or one without a task id is ignored, because insertOrReplace needs an
     * identifiable row.
     */
    public void updateTaskDetail(TaskDetail taskDetail) {
        if (taskDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(taskDetail.getTaskId())) {
            return;
        }
        // On the student client any showStatus already stored wins over the value on the object
        // being saved.
        if (RoleJudgmentHelper.getInstance().isStudentClient()) {//学生端插入数据库需要检查是否可见
            setShowStatus(taskDetail);
        }
        taskDetailDao.insertOrReplace(taskDetail);
    }

    /**
     * Stores oratorStatus in the pptSource field. A missing task does nothing.
     */
    public void switchPptSource(String taskId, int oratorStatus) {
        TaskDetail taskDetail = queryTaskDetailById(taskId);
        if (taskDetail == null) {
            return;
        }
        taskDetail.setPptSource(oratorStatus);
        taskDetailDao.insertOrReplace(taskDetail);
    }

    /**
     * Builds a map from task id to every stored row whose StuDoingAnswerTag is 1. If two rows
     * share a task id, the one read later replaces the earlier one. insert(ArrayList) uses this
     * map to keep in-progress tags.
     */
    public HashMap<String, TaskDetail> queryTaskListStuDoingTag() {
        HashMap<String, TaskDetail> map = new HashMap<>();
        // The tag is compared with 1 because the boolean column is stored as an integer.
        List<TaskDetail> list = taskDetailDao.queryBuilder().where(TaskDetailDao.Properties.StuDoingAnswerTag.eq(1)).list();
        if (list != null) {
            for (TaskDetail taskDetail : list) {
                map.put(taskDetail.getTaskId(), taskDetail);
            }
        }
        return map;
    }

    /**
     * Each item's task id is looked up separately, and ids with no stored row are skipped. The
     * whole list is logged as JSON first.
     */
    public void updateIndex(ArrayList<DragSortResponseData> data) {
        ZhLog.log("更新数据库操作:" + GsonUtil.toJsonStr(data));
        for (int i = 0; i < data.size(); i++) {
            DragSortResponseData dragSortData = data.get(i);
            //根据dragSortData的taskId 找到对应的taskDetail
            TaskDetail taskDetail = queryTaskDetailById(dragSortData.getTaskId());
            if (taskDetail != null) {
                ZhLog.log("更新本地数据库");
                // Only Index changes here. Saving through updateTaskDetail keeps the student
                // showStatus rule in force.
                taskDetail.setIndex(dragSortData.getIndex());
                updateTaskDetail(taskDetail);
            }

        }
    }

    /**
     * Links the resource object to the task found by its task id. Nothing happens when the task is
     * missing.
     */
    public void setTaskDetailRelation(ResourceInfo resourceInfo) {
        TaskDetail taskDetail = queryTaskDetailById(resourceInfo.getTaskId());
        if (taskDetail == null) {
            return;
        }
        taskDetail.setResourceInfo(resourceInfo);
        // A failing update is printed and swallowed, so the caller gets no sign that the link was
        // not saved.
        try {
            taskDetailDao.update(taskDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAudioLocalUrl(String taskId, String localUrl) {
        TaskDetail taskDetail = queryTaskDetailById(taskId);
        if (taskDetail != null) {
            taskDetail.setLocalAudioPath(localUrl);
            taskDetailDao.update(taskDetail);
        }
    }

    /**
     * Looks at the desktop where the class began (ClassRoomConfig) for rows with TaskStatus 2 and
     * type 8, 14 or 11. Any query error is reported as false.
     */
    public boolean hasExitLockPptTask() {
        long count = 0;
        try {
            QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
            // The whereOr group is ANDed with the desktop and status conditions, and count()
            // returns the row count without loading rows.
            count = queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()))
                    .where(TaskDetailDao.Properties.TaskStatus.eq(2))
                    .whereOr(TaskDetailDao.Properties.TaskType.eq(8),
                            TaskDetailDao.Properties.TaskType.eq(14),
                            TaskDetailDao.Properties.TaskType.eq(11))
                    .count();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }

    /**
     * Same check as hasExitLockPptTask, but type 10 is also in the type group.
     */
    public boolean hasTutorExitLockPptTask() {
        long count = 0;
        try {
            QueryBuilder<TaskDetail> queryBuilder = taskDetailDao.queryBuilder();
            count = queryBuilder.where(TaskDetailDao.Properties.DesktopId.eq(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()))
                    .where(TaskDetailDao.Properties.TaskStatus.eq(2))
                    .whereOr(TaskDetailDao.Properties.TaskType.eq(8),
                            TaskDetailDao.Properties.TaskType.eq(14),
                            TaskDetailDao.Properties.TaskType.eq(10),
                            TaskDetailDao.Properties.TaskType.eq(11))
                    .count();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }

    /**
     * 更新未判卷数量
     *
     * @param taskId       任务id
     * @param unscoreCount 未判卷数量
     */
    public void updateUnscoreCount(String taskId, int unscoreCount) {
        // Writes only when the stored count is above 0. Example: stored 3, new 1 gives 1; stored
        // 0, new 2 leaves 0, so a zero count is never raised here.
        TaskDetail taskDetail = queryTaskDetailById(taskId);
        if (taskDetail != null && taskDetail.getUnScoredNum() > 0) {
            taskDetail.setUnScoredNum(unscoreCount);
            taskDetailDao.update(taskDetail);
        }
    }

    /**
     * 检查是否开启上传，并把该学生计入完成列表
     *
     * @param taskId
     * @param userId
     */
    public TaskDetail checkWhetherAddCompleteNum(String taskId, String userId) {
        // Changes only the returned object: nothing is written to the database here, so the caller
        // has to save it. A missing task returns null.
        TaskDetail taskDetail = queryTaskDetailById(taskId);
        if (taskDetail != null) {
            taskDetail.setIsStartUpload(1);
            int completeNum = taskDetail.getCompletedNum();
            //成功/失败的学生id列表
            String completeIdList = taskDetail.getCompletedUserIdList();

            if (TextUtils.isEmpty(completeIdList)) {
                completeIdList = "" + userId;
                completeNum = completeNum + 1;
            } else {
                // Wrapping both sides in commas makes the test match whole ids. Example: list
                // "12,34" with userId "3" checks ",12,34," for ",3,", finds nothing, so the count
                // goes up and the list becomes "12,34,3". Adding "34" again changes nothing.
                if (!("," + completeIdList + ",").contains("," + userId + ",")) {
                    completeNum = completeNum + 1;
                    completeIdList += "," + userId;
                }
            }
            int originTotalNum = taskDetail.getOriginTotalNumber();
            //当前完成数大于应该完成数，就让他等于应该完成数
            if (completeNum >= originTotalNum) {
                completeNum = originTotalNum;
            }
            taskDetail.setCompletedNum(completeNum);
            taskDetail.setCompletedUserIdList(completeIdList);
        }
        return taskDetail;
    }

    /**
     * 检查是否开启上传，并把该学生从完成列表中移除
     *
     * @param taskId
     * @param userId
     */
    public TaskDetail checkWhetherDeleteCompleteNum(String taskId, String userId) {
        // Like the add method, the changes stay on the returned object and are not saved here.
        TaskDetail taskDetail = queryTaskDetailById(taskId);
        if (taskDetail != null) {
            taskDetail.setIsStartUpload(1);
            String completeIdList = taskDetail.getCompletedUserIdList();
            StringBuilder newUserIds = new StringBuilder();
            // The outer contains is a plain substring check. The split loop below removes only
            // entries equal to userId, so a partial match rebuilds the list unchanged.
            if (!TextUtils.isEmpty(completeIdList) && completeIdList.contains(userId)) {
                int completeNum = 0;
                // The count is rebuilt from the entries that remain, not decremented. Example:
                // "1,2,3" minus "2" gives "1,3" with completedNum 2, even if the stored count was
                // different before.
                String[] userIdList = completeIdList.split(",");
                for (String completedUserId : userIdList) {
                    if (!completedUserId.equals(userId)) {
                        if (newUserIds.length() != 0) {
                            newUserIds.append(",");
                        }
                        newUserIds.append(completedUserId);
                        completeNum = completeNum + 1;
                    }
                }
                taskDetail.setCompletedUserIdList(newUserIds.toString());
                taskDetail.setCompletedNum(Math.max(completeNum, 0));
            }
        }
        return taskDetail;
    }

    /**
     * 删除某个桌面上对应的task数据
     *
     * @param deskId
     */
    public void deleteTaskByDeskTopId(String deskId) {
        // Removes every row of the desktop, whatever its status or type. Like the other SQL
        // deletes, loaded entities are not detached.
        DeleteQuery<TaskDetail> taskDetailDeleteQuery = taskDetailDao.queryBuilder().
                where(TaskDetailDao.Properties.DesktopId.eq(deskId))
                .buildDelete();
        taskDetailDeleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 为了删除附带的任务
     *
     * @param taskDetailArrayList
     */
    public void deleteTasks(ArrayList<TaskDetail> taskDetailArrayList) {
        // Deletes each entity one by one through the DAO. The call does nothing when
        // Utils.isListEmpty reports the list empty.
        if (!Utils.isListEmpty(taskDetailArrayList)) {
            for (TaskDetail taskDetail : taskDetailArrayList) {
                taskDetailDao.delete(taskDetail);
            }
        }
    }

    /**
     * 更新任务旁白状态
     *
     * @param taskId
     * @param asideStatus
     */
    public void updateTaskAsideStatus(String taskId, int asideStatus) {
        // The log line is written before the null check, so a missing task is also logged, shown
        // as "null".
        TaskDetail taskDetail = queryTaskDetailById(taskId);
        HLog.d("TaskDetailDaoHelper", "更新任务旁白状态" + "taskId: " + taskId + " asideStatus: " + asideStatus + " taskDetail: " + (taskDetail == null ? "null" : taskDetail.toString()));
        if (taskDetail != null) {
            taskDetail.setAsideStatus(asideStatus);
            taskDetailDao.update(taskDetail);
        }
    }

    /**
     * Starts from the descending student list (type 13 handled by the mode rule, flag false) and
     * then filters it in memory.
     */
    public ArrayList<TaskDetail> queryAllShowTaskByDescCreateTimeByStudent(String desktopId) {
        ArrayList<TaskDetail> taskList = queryAllTaskByDescCreateTimeByStudent(desktopId);
        if (taskList == null) {
            return new ArrayList<>();
        }
        Iterator<TaskDetail> iterator = taskList.iterator();
        while (iterator.hasNext()) {
            TaskDetail taskDetail = iterator.next();
            // A row is kept when it is type 20 or its showStatus is 1. Example: type 20 with
            // showStatus 0 stays; type 2 with showStatus 0 is removed through the iterator.
            if (taskDetail.getTaskType() != 20
                && taskDetail.getShowStatus() != 1) {//只显示showStatus为1
                iterator.remove();
            }
        }
        return taskList;

    }
}
