/*
 * Model behind the student desktop: it calls the classroom backend, updates the shared config
 * singletons and the local task tables, and reports each result to the presenter passed to the
 * constructor. getClassRoomDetail loads the classroom, its lock state, desktops and permission
 * switches. getAllTaskListByDeskTopId syncs tasks in steps: each run requests only changes since
 * the stored data stamp, applies inserts, deletions and updates to the database, then re-reads and
 * filters the list. The other methods send single requests for unlocking, study progress, feedback
 * and task status, and mostly just log failures.
 */
package com.xh.studesktop.model.impl;

import android.text.TextUtils;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CwpPlayTimeDbBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.LockResponseBean;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.responsebean.StuClassDetailResponseBean;
import com.xh.responsebean.TaskDetailLossResponseBean;
import com.xh.responsebean.TaskDetailOperResponseBean;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.smartclassstu.bean.PreviewRecordSaveBean;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclassstu.courseused.bean.StuStudyProgressResBean;
import com.xh.smartclassstu.courseused.bean.TaskStatusResBean;
import com.xh.studesktop.model.IStudentDeskTopModel;
import com.xh.studesktop.model.VideoPlayTimeUpLoadModel;
import com.xh.studesktop.presenter.IStudentDeskTopPresenter;
import com.xh.studesktop.widget.helper.ClassViewHelper;
import com.xh.stumoduleconfig.calendarservice.CalendarServiceModuleManager;
import com.xh.xhcore.common.http.archi.MD5Util;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StudentDeskTopModel implements IStudentDeskTopModel {


    /**
     * Receives every result and error of this model; all callbacks below go through it.
     */
    private IStudentDeskTopPresenter studentDeskTopPresenter;
    /**
     * Task table helper used when applying server changes in the sync; other methods call
     * TaskDetailDaoHelper.getInstance() directly instead.
     */
    private TaskDetailDaoHelper taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();
    /**
     * Owned by this model; it uploads playback time records from upRecordPlayTime, and checkUpload
     * is run once a full classroom load completes.
     */
    private final VideoPlayTimeUpLoadModel videoPlayTimeUpLoadModel;

    public StudentDeskTopModel(IStudentDeskTopPresenter studentDeskTopPresenter) {
        this.studentDeskTopPresenter = studentDeskTopPresenter;
        videoPlayTimeUpLoadModel = new VideoPlayTimeUpLoadModel();
    }

    @Override
    public void getClassRoomDetail(String classRoomId, boolean isTryRefresh) {
        String url = String.format(Locale.getDefault(), "/api/v4/students/%d/classroom/%s/single/with/ip", StudentClassRoomConfig.getInstance().getStudentId(), classRoomId);
        HLog.d("StudentDeskTopModel", "getClassRoomDetail: url = " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StuClassDetailResponseBean>() {

            @Override
            public void successCallBack(StuClassDetailResponseBean stuClassDetailResponseBean) {
                if (stuClassDetailResponseBean.getCode() == 200) {
                    StuClassDetailDataResponseBean stuClassDetailDataResponseBean = stuClassDetailResponseBean.getData();
                    if (stuClassDetailDataResponseBean != null) {
                        // The lock state is stored before callBackLockState fires, so the
                        // presenter reads the new lock values from StudentClassRoomConfig.
                        StudentClassRoomConfig.getInstance().setLockState(stuClassDetailDataResponseBean.getLockState(),
                                stuClassDetailDataResponseBean.getLockContent(),
                                stuClassDetailDataResponseBean.getListenHelp());
                        studentDeskTopPresenter.callBackLockState();
                        StudentClassRoomConfig.getInstance().setLecturerDesktopId(stuClassDetailDataResponseBean.getLecturerDesktopId());

                        //判断连课是上课还是正常上互动
                        StudentClassRoomConfig.getInstance().setAttendClass(stuClassDetailDataResponseBean.getAttendClass());

                        // The server's version code is kept in the shared ClassRoomConfig. The
                        // parsed version below goes into the student config instead.
                        ClassRoomConfig.getInstance().setVersionCode(stuClassDetailDataResponseBean.getVersionCode());
                        //将连课转为小班，都是根据互动进行处理的
                        if (stuClassDetailDataResponseBean.getClassroomMode() == 2) {
                            // Mode 2 is recorded as a link class and then rewritten to mode 1 in
                            // the response bean itself. From here on it takes the same path as
                            // mode 1. For example, a mode-2 room gets setSmartClass(true) and, on
                            // a full load, setSmallClass(true), and the presenter receives the
                            // bean with mode 1.
                            StudentClassRoomConfig.getInstance().setLinkClass(true);
                            stuClassDetailDataResponseBean.setClassroomMode(1);
                        }
                        // This must come after the mode rewrite above, because setSmartClass and
                        // the relation conversion read the rewritten mode.
                        StudentClassRoomConfig.getInstance().version = ClassRoomVersionUtil.getVersion(stuClassDetailDataResponseBean.getVersionName());
                        //大班转小班操作以及初始化合作分组
                        StuRelationManager.setSmartClass(stuClassDetailDataResponseBean.getClassroomMode() == 1);
                        StuRelationManager.stuRelationConvert(stuClassDetailDataResponseBean.getDesktops());
                        //提前签退开关
                        StudentClassRoomConfig.getInstance().setBeforehandSignState(stuClassDetailDataResponseBean.isOpenAdvinceSignOut());
                        //设置正式课类型
                        boolean isFormalClass = stuClassDetailDataResponseBean.getClassroomType() == 2;
                        // Only classroom type 2 counts as formal. The form value is stored
                        // whatever the type.
                        StudentClassRoomConfig.getInstance().setIsFormalClass(isFormalClass);
                        StudentClassRoomConfig.getInstance().setFormalClassType(stuClassDetailDataResponseBean.getClassroomForm());
                        if (!isTryRefresh) {
                            // Small-class mode and desktop ids are set only on the first full
                            // load, so a try-refresh cannot change the layout the presenter
                            // already built.
                            StudentClassRoomConfig.getInstance().setSmallClass(stuClassDetailDataResponseBean.getClassroomMode() == 1);
                            //拿到桌面id
                            studentDeskTopPresenter.callBackDesktopIds(stuClassDetailDataResponseBean.getDesktops());
                        }
                        //更新课程状态
                        ContextMessage.sendMsg("student_update_attendclass_time", stuClassDetailDataResponseBean);
                        // The try-refresh path ends here, after the message above, so listeners
                        // still receive the updated attend-class data.
                        if (isTryRefresh) {
                            return;
                        }
                        //解析权限开关，类型13的放入代理语音表
                        if (stuClassDetailDataResponseBean.getAuthority() != null) {
                            // Each authority of type 13 goes into a map keyed by its scope as a
                            // string; if two share a scope, the later one wins. Every other type
                            // becomes a switch, on when its code is 1, along with its remaining
                            // expiry time.
                            List<AuthModifyModel.AuthBean.AuthoritiesBean> authBeanList = stuClassDetailDataResponseBean.getAuthority().getAuthorities();
                            if (authBeanList != null) {
                                ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
                                Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap = new HashMap<>();
                                for (AuthModifyModel.AuthBean.AuthoritiesBean authoritiesBean : authBeanList) {
                                    if (authoritiesBean.getType() == 13) {
                                        agentVoiceMap.put(String.valueOf(authoritiesBean.getScope()), authoritiesBean);
                                    } else {
                                        switchInfo.setType(authoritiesBean.getType(), authoritiesBean.getCode() == 1, authoritiesBean.getRemainingExpireTime());
                                    }
                                }
                                // The map is replaced even when it is empty, so agent-voice
                                // entries from a previous load do not survive.
                                switchInfo.setAgentVoiceMap(agentVoiceMap);
                            }
                        }
                        // The presenter gets the desktops, teacher IP, flags and the whole bean;
                        // the mode in the bean may already be rewritten from 2 to 1.
                        studentDeskTopPresenter.callBackClassRoomDetail(stuClassDetailDataResponseBean.getDesktops(), stuClassDetailDataResponseBean.getTeaIP(), stuClassDetailDataResponseBean.getHasNewMsg(), stuClassDetailDataResponseBean.isAssistant(), stuClassDetailDataResponseBean.isOrderFree(), stuClassDetailDataResponseBean);
                        videoPlayTimeUpLoadModel.checkUpload();
                    } else {
                        studentDeskTopPresenter.onGetClassroomDetailError(-1, "对象为空", stuClassDetailResponseBean.getDesc());
                    }
                } else {
                    studentDeskTopPresenter.onGetClassroomDetailError(stuClassDetailResponseBean.getCode(), stuClassDetailResponseBean.getMsg(), stuClassDetailResponseBean.getDesc());
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                // Transport failures go to the shared error handler first, then to the presenter
                // with an empty description.
                HttpCallBackHandleHelper.getInstance().doHandleError(i, s, getHttpMsg(), null);
                studentDeskTopPresenter.onGetClassroomDetailError(i, s, "");
                LogUtils.e("cb", "课堂详情 code:" + i + "msg:" + s);
            }
        });
    }


    @Override
    public void getAllTaskListByDeskTopId(final boolean isClassDetail, int limitStamp, final String pDeskTopId, boolean isPushTask, final boolean isDescending) {
        //获取该科目当中的数据戳
        StuRelationManager.StuRelation stuRelation = StuRelationManager.getStuRelation();
        String deskTopId = "";
        if (stuRelation != null) {
            deskTopId = stuRelation.getDesktopId();
        }
        if (TextUtils.isEmpty(deskTopId)) {
            studentDeskTopPresenter.callBackError(0, "桌面Id为空了", "");
            return;
        }
        // The stored data stamp for this desktop becomes limitStamp, so the server returns only
        // changes since the last sync; a stamp of 0 means a full reload.
        long dataVersion = TableVersionDaoHelper.getInstance().getTableVersion(deskTopId).getDataVersion();
        String url = String.format(Locale.getDefault(), "/api/v4/students/%d/classrooms/%s/desktops/%s/tasks", StudentClassRoomConfig.getInstance().getStudentId(), StudentClassRoomConfig.getInstance().getClassRoomId(), pDeskTopId)
                + "?limitStamp=" + dataVersion + "&page=0&size=10000";
        LogUtils.e("cb", "url是：" + url);
        //去掉查询参数后的地址
        String tempUrl = url.replace(url.substring(url.indexOf("?")), "");
        LogUtils.e("cb", "url后：" + url);
        ZhLog.log(url);
        //本地任务数据按分组关系中的桌面id维护
        final String relationDeskTopId = deskTopId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
            @Override
            public void successCallBack(final TaskDetailResponseBean taskDetailResponseBean) {
                LogUtils.e("StudentDeskTopModel", "getAllTaskListByDeskTopId After：" + url);
                if (taskDetailResponseBean.getCode() == 200) {
                    // call() does the database work and returns the list; onResult hands that list
                    // to the presenter. A non-200 code skips this task and goes to callBackError.
                    new AbstractRxAsyncTask<ArrayList<TaskDetail>>() {

                        @Override
                        protected ArrayList<TaskDetail> call() {
                            // With stamp 0 the response holds the full set, so all local tasks of
                            // this desktop are deleted first, which stops tasks removed on the
                            // server from staying in the database.
                            if (dataVersion == 0) {
                                //删除该科目的所有任务
                                TaskDetailDaoHelper.getInstance().deleteTaskByDeskTopId(relationDeskTopId);
                            }
                            TaskDetailResponseDataBean taskDetailResponseDataBean = taskDetailResponseBean.getData();
                            if (taskDetailResponseDataBean != null) {
                                ClassDetailResponseDataBean classroomDetail = taskDetailResponseDataBean.getClassroomDetail();
                                // Lock state is taken from the classroom detail embedded in the
                                // task response, so the presenter receives a lock update on every
                                // sync as well.
                                UpClassManager.checkTaskUpState(classroomDetail, taskDetailResponseDataBean.getOpocStuDetail());
                                StudentClassRoomConfig.getInstance().setLockState(classroomDetail.getLockState(), classroomDetail.getLockContent(), classroomDetail.getListenHelp());
                                studentDeskTopPresenter.callBackLockState();
                                //更新数据库中数据戳，
                                TableVersionDaoHelper.getInstance().tabVersionChange(relationDeskTopId, taskDetailResponseDataBean.getT());
                                //插入新数据
                                TaskDetailDaoHelper.getInstance().insert(taskDetailResponseDataBean.getPage());
                                ArrayList<TaskDetailOperResponseBean> changeList = taskDetailResponseDataBean.getChangeList();
                                //更新数据库中的数据信息，将要删除的删除，其余的进行更新
                                if (changeList != null) {
                                    // Operate 1 deletes the task by id. Any other value writes the
                                    // returned task over the local row.
                                    for (TaskDetailOperResponseBean changeBean : changeList) {
                                        if (changeBean.getOperate() == 1) {
                                            taskDetailDaoHelper.deleteTaskByTaskId(changeBean.getTaskId());
                                        } else {
                                            TaskDetail responseTaskDetail = changeBean.getTask();
                                            //保留本地的学生作答标记
                                            HashMap<String, TaskDetail> stuDoingTagTaskMap = taskDetailDaoHelper.queryTaskListStuDoingTag();
                                            TaskDetail localTaskDetail = stuDoingTagTaskMap.get(responseTaskDetail.getTaskId());
                                            if (localTaskDetail != null) {
                                                responseTaskDetail.setStuDoingAnswerTag(localTaskDetail.getStuDoingAnswerTag());
                                            }
                                            taskDetailDaoHelper.updateTaskDetail(changeBean.getTask());
                                        }
                                    }
                                }
                            }
                            StudentClassRoomConfig classRoomConfig = StudentClassRoomConfig.getInstance();
                            // For formal one-to-one or auto classes the view filter decides which
                            // rows are shown. If "complete" is on, or the class is one-to-one with
                            // "unComplete" on, all tasks are read newest first; otherwise only
                            // tasks marked for showing are read. For example, an auto class with
                            // only unComplete on reads the show-only list. Any other class reads
                            // all tasks, in the order isDescending gives.
                            boolean isFormalToOne = classRoomConfig.isFormalToOne();
                            boolean isAutoClass = classRoomConfig.isAutoClass();
                            ArrayList<TaskDetail> taskDetails;

                            //处理正式课默认显示未完成
                            if (isFormalToOne || isAutoClass) {
                                HLog.d("getAllTaskListByDeskTopId", ClassViewHelper.complete() + "，" + ClassViewHelper.unComplete());
                                if (ClassViewHelper.complete() || (isFormalToOne && ClassViewHelper.unComplete())) {
                                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTimeByStudent(relationDeskTopId);
                                } else {
                                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllShowTaskByDescCreateTimeByStudent(relationDeskTopId);
                                }
                            } else {
                                if (isDescending) {
                                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTimeByStudent(relationDeskTopId);
                                } else {
                                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByAscCreateTimeByStudent(relationDeskTopId);
                                }
                            }

                            // A null query result becomes an empty list, so onResult can always
                            // call size() and the presenter always gets a list.
                            if (taskDetails == null) {
                                taskDetails = new ArrayList<>();
                            }
                            return taskDetails;
                        }

                        @Override
                        protected void onResult(ArrayList<TaskDetail> taskDetails) {
                            ZhLog.log("获取到数据:" + taskDetails.size());
                            if (isClassDetail) {
                                // Only the class-detail path refreshes calendar finish states, and
                                // it does so before the presenter receives the list.
                                CalendarServiceModuleManager.getInstance().setTaskFinishStates();
                            }
                            studentDeskTopPresenter.callBackTaskDetailListBean(taskDetails);

                        }

                    }.execute();
                } else {
                    studentDeskTopPresenter.callBackError(taskDetailResponseBean.getCode(), taskDetailResponseBean.getMsg(), taskDetailResponseBean.getDesc());
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HttpCallBackHandleHelper.getInstance().doHandleError(i, s, getHttpMsg(), null);
                studentDeskTopPresenter.callBackError(i, s, "");
                // The class-detail path also gets callBackListError, in addition to the general
                // error callback.
                if (isClassDetail) {
                    studentDeskTopPresenter.callBackListError(i, s);
                }
                LogUtils.e("cb", "code:" + i + "msg:" + s);
            }
        }, MD5Util.encode(tempUrl));

    }

    /**
     * 这个方法主要是界面上跟新任务用的
     */
    @Override
    public void refreshTaskList(String pDeskTopId) {
        new AbstractRxAsyncTask<ArrayList<TaskDetail>>() {

            @Override
            protected ArrayList<TaskDetail> call() {
                ArrayList<TaskDetail> taskDetails;
                StudentClassRoomConfig classRoomConfig = StudentClassRoomConfig.getInstance();
                boolean isFormalToOne = classRoomConfig.isFormalToOne();
                boolean isAutoClass = classRoomConfig.isAutoClass();
                //处理正式课默认显示未完成
                if (isFormalToOne || isAutoClass) {

                    HLog.d("refreshTaskList", ClassViewHelper.complete() + "，" + ClassViewHelper.unComplete());
                    if (ClassViewHelper.complete() || (isFormalToOne && ClassViewHelper.unComplete())) {
                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTimeByStudent(pDeskTopId);
                    } else {
                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllShowTaskByDescCreateTimeByStudent(pDeskTopId);
                    }
                } else {
                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTimeByStudent(pDeskTopId);
                }

                // A null result is turned into an empty list here too, so the log and the callback
                // both get a list.
                if (taskDetails == null) {
                    taskDetails = new ArrayList<>();
                }
                return taskDetails;
            }

            @Override
            protected void onResult(ArrayList<TaskDetail> taskDetails) {
                ZhLog.log("刷新任务:" + taskDetails.size());
                studentDeskTopPresenter.callBackTaskDetailListBean(taskDetails);

            }

        }.execute();

    }

    @Override
    public void getCurrentNewTask() {
        TaskDetailDaoHelper taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();
        TaskDetail taskDetail = taskDetailDaoHelper.queryTaskDetailByClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        if (taskDetail == null) {
            return;
        }
        String taskId = taskDetail.getStuCurrentTaskId();

        String url = String.format(Locale.getDefault(), "/api/v4/students/%d/classrooms/%s/desktops/%s/tasks/%s/recent", StudentClassRoomConfig.getInstance().getStudentId(), StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), taskId);
        ZhLog.log("获取新任务:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailLossResponseBean>() {
            @Override
            public void successCallBack(TaskDetailLossResponseBean taskDetailLossResponseBean) {
                // A 200 with no data body does nothing. Any other code goes to callBackError with
                // an empty description.
                if (taskDetailLossResponseBean.getCode() == 200) {
                    if (taskDetailLossResponseBean.getData() != null) {
                        // The classroom detail is checked with the single-argument
                        // checkTaskUpState, unlike the sync, which also passes the one-to-one
                        // detail.
                        UpClassManager.checkTaskUpState(taskDetailLossResponseBean.getData().getClassroomDetail());
                        studentDeskTopPresenter.callBackTaskDetail(taskDetailLossResponseBean.getData());
                    }
                } else {
                    studentDeskTopPresenter.callBackError(taskDetailLossResponseBean.getCode(), taskDetailLossResponseBean.getMsg(), "");
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HttpCallBackHandleHelper.getInstance().doHandleError(i, s, getHttpMsg(), null);
                studentDeskTopPresenter.callBackError(i, s, "");
                LogUtils.e("cb", "getCurrentNewTask: code:" + i + "msg:" + s);
            }
        });
    }

    @Override
    public void upRecordPlayTime(PreviewRecordSaveBean updateTimeBean) {
        String classRoomId = updateTimeBean.getPreviewClassRoomId();
        String desktopId = updateTimeBean.getPreviewDeskId();
        String taskId = updateTimeBean.getPreviewTaskId();
        int userId = StudentClassRoomConfig.getInstance().getStudentId();
        CwpPlayTimeDbBean cwpPlayTimeDbBean = new CwpPlayTimeDbBean();
        cwpPlayTimeDbBean.setClassroomId(classRoomId);
        cwpPlayTimeDbBean.setDesktopId(desktopId);
        cwpPlayTimeDbBean.setTaskId(taskId);
        cwpPlayTimeDbBean.setTimeLength((int) updateTimeBean.getTime());
        cwpPlayTimeDbBean.setUserId(userId);
        cwpPlayTimeDbBean.setTchId(updateTimeBean.getPreviewTchId());
        cwpPlayTimeDbBean.setNowProgress(updateTimeBean.getNowProgress());
        videoPlayTimeUpLoadModel.uploadTimeLong(cwpPlayTimeDbBean, false);
    }

    @Override
    public void startForceOpenLock() {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        String classRoomId = studentClassRoomConfig.getClassRoomId();
        int studentId = studentClassRoomConfig.getStudentId();
        String url = String.format(Locale.getDefault(), "/api/v1/classroom/%s/students/%d/forceUnlock", classRoomId, studentId);
        HLog.d("StudentDeskTopModel", "学生强制解锁:" + url);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<LockResponseBean>() {
            @Override
            public void successCallBack(LockResponseBean lockResponseBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (lockResponseBean.getCode() == 200) {
                    HLog.d("StudentDeskTopModel", "学生强制解锁成功");
                    studentDeskTopPresenter.callBackOpenLockSuccess();
                } else if (lockResponseBean.getCode() == 4721 && lockResponseBean.getData() != null) {
                    LockResponseBean.LockDataBean lockDataBean = lockResponseBean.getData();
                    studentDeskTopPresenter.callBackOpenLockClassBegin(lockDataBean);
                } else {
                    HLog.d("StudentDeskTopModel", "学生强制解锁失败:" + lockResponseBean.getCode() + " msg:" + lockResponseBean.getMsg());
                    // Non-200 business codes go through the same shared error handler as transport
                    // failures; the presenter gets no error callback here.
                    HttpCallBackHandleHelper.getInstance().doHandleError(lockResponseBean.getCode(), lockResponseBean.getMsg(), getHttpMsg(), null);
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d("StudentDeskTopModel", "学生强制解锁失败:" + i + " msg:" + s);
                HttpCallBackHandleHelper.getInstance().doHandleError(i, s, getHttpMsg(), null);
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    @Override
    public void getStuStudyProgress(boolean isRealStart) {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        String classRoomId = studentClassRoomConfig.getClassRoomId();
        int studentId = studentClassRoomConfig.getStudentId();
        // Both ids are filled with %s; the int student id is simply converted to text.
        String url = String.format(Locale.getDefault(), "/api/v1/courseCenter/studentId/%s/classroomId/%s/getProcess", studentId, classRoomId);
        HLog.d("StudentDeskTopModel", "获取学生学习进度:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StuStudyProgressResBean>() {
            @Override
            public void successCallBack(StuStudyProgressResBean resBean) {
                if (resBean.getCode() == 200) {
                    HLog.d("StudentDeskTopModel", "获取学生学习进度成功");
                    StuStudyProgressResBean.StuStudyBean data = resBean.getData();
                    studentDeskTopPresenter.callbackStudyProgress(data, isRealStart);
                } else {
                    HLog.d("StudentDeskTopModel", "获取学生学习进度失败:" + resBean.getCode() + " msg:" + resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d("StudentDeskTopModel", "获取学生学习进度失败:" + i + " msg:" + s);
            }
        });
    }

    @Override
    public void reportStuStudyProgress(int status, String clientProcess) {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        String classRoomId = studentClassRoomConfig.getClassRoomId();
        int studentId = studentClassRoomConfig.getStudentId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("classroomId", classRoomId);
        params.put("clientProcess", clientProcess);
        params.put("status", status);
        params.put("studentId", studentId);
        HLog.d("StudentDeskTopModel", "上报学生学习进度:/api/v1/courseCenter/reportProcess参数: " + params);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/courseCenter/reportProcess", params, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                if (resBean.getCode() == 200) {
                    HLog.d("StudentDeskTopModel", "上报学生学习进度成功");
                } else {
                    HLog.d("StudentDeskTopModel", "上报学生学习进度失败:" + resBean.getCode() + " msg:" + resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d("StudentDeskTopModel", "上报学生学习进度失败:" + i + " msg:" + s);
            }
        });
    }

    @Override
    public void reportFreeModeTaskFinish(String taskId) {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        String classRoomId = studentClassRoomConfig.getClassRoomId();
        String deskTopId = studentClassRoomConfig.getCurrentClassRoomDeskTopId();
        int studentId = studentClassRoomConfig.getStudentId();
        String url = String.format(Locale.getDefault(), "/api/v1/task/classroom/%s/desktop/%s/task/%s/studentId/%s/stuCompelete", classRoomId, deskTopId, taskId, studentId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                if (resBean.getCode() == 200) {
                    HLog.d("StudentDeskTopModel", "上报任务完成成功");
                } else {
                    HLog.d("StudentDeskTopModel", "上报任务完成失败:" + resBean.getCode() + " msg:" + resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d("StudentDeskTopModel", "上报任务完成失败:" + i + " msg:" + s);
            }
        });
    }

    @Override
    public void reportFeedbackVale(int studentEvaluation, int prepareTime) {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        String classRoomId = studentClassRoomConfig.getClassRoomId();
        ArrayList<ClassroomEventItems> items = new ArrayList<>();
        if (studentEvaluation != -1) {
            ClassroomEventItems item = new ClassroomEventItems("studentEvaluation", String.valueOf(studentEvaluation));
            items.add(item);
        }
        if (prepareTime != -1) {
            ClassroomEventItems item = new ClassroomEventItems("prepareTime", String.valueOf(prepareTime));
            items.add(item);
        }
        ClassroomEvent event = new ClassroomEvent(classRoomId, items);
        int studentId = studentClassRoomConfig.getStudentId();
        String url = String.format(Locale.getDefault(), "/course/api/v1/classroom/userId/%s/event/batch", studentId);
        HLog.d("StudentDeskTopModel", "ai课学生反馈难度url: " + url + " 参数: " + event);
        // The progress dialog is hidden here only on a non-200 code or a transport failure. On 200
        // it stays open and feedbackSuccess is called.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, event, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                if (baseResBean.getCode() == 200) {
                    HLog.d("StudentDeskTopModel", "ai课学生反馈难度成功");
                    studentDeskTopPresenter.feedbackSuccess();
                } else {
                    CommonDialogHelper.getInstance().hideProgress();
                    HLog.d("StudentDeskTopModel", "ai课学生反馈难度失败:" + baseResBean.getCode() + " msg:" + baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("StudentDeskTopModel", "ai课学生反馈难度失败:" + i + " msg:" + s);
            }
        });
    }

    @Override
    public void getFeedbackStatus() {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        String classRoomId = studentClassRoomConfig.getClassRoomId();
        int studentId = studentClassRoomConfig.getStudentId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("classroomId", classRoomId);
        params.put("eventKeys", "studentEvaluation,prepareTime");
        params.put("includeOverall", true);
        params.put("userId", studentId);
        HLog.d("StudentDeskTopModel", "ai课获取反馈难度url: /course/api/v1/classroom/event/batch 参数: " + params);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/course/api/v1/classroom/event/batch", params, new BaseRequestCallBack<StuStudyFeedBackResBean>() {
            @Override
            public void successCallBack(StuStudyFeedBackResBean baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (baseResBean.getCode() == 200 && baseResBean.getData() != null) {
                    HLog.d("StudentDeskTopModel", "ai课获取反馈难度成功");
                    studentDeskTopPresenter.getFeedbackSuccess(baseResBean.getData());
                } else {
                    HLog.d("StudentDeskTopModel", "ai课获取反馈难度失败:" + baseResBean.getCode() + " msg:" + baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("StudentDeskTopModel", "ai课学生反馈难度失败:" + i + " msg:" + s);
            }
        });
    }

    @Override
    public void checkTaskStatus(String taskId, String moudleId) {
        CommonDialogHelper.getInstance().showProgress();
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        String classRoomId = studentClassRoomConfig.getClassRoomId();
        int studentId = studentClassRoomConfig.getStudentId();
        String url = String.format(Locale.getDefault(), "/api/v1/task/classroom/%s/desktop/%s/task/%s/studentId/%s/checkTask?taskStatus=true", classRoomId, moudleId, taskId, studentId);
        HLog.d("StudentDeskTopModel", "ai课获取任务状态url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskStatusResBean>() {
            @Override
            public void successCallBack(TaskStatusResBean baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (baseResBean.getCode() == 200 && baseResBean.getData() != null) {
                    HLog.d("StudentDeskTopModel", "ai课获取任务状态成功");
                    studentDeskTopPresenter.getTaskStatusSuccess(baseResBean.getData().getTaskStatus(), taskId);
                } else {
                    HLog.d("StudentDeskTopModel", "ai课获取任务状态失敗:" + baseResBean.getCode() + " msg:" + baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("StudentDeskTopModel", "ai课获取任务状态失败:" + i + " msg:" + s);
            }
        });
    }


}
