/*
 * Declares the student desktop's data operations: classroom detail, study progress, task lists and
 * task status, forced lock, feedback mode, free-mode task completion and courseware play-time
 * reporting. Every method returns void, so results reach callers some other way, and the boolean
 * flags select loading bars, refresh or first-load behavior.
 */
package com.xh.studesktop.model;

import com.xh.smartclassstu.bean.PreviewRecordSaveBean;

public interface IStudentDeskTopModel {

    /**
     * 进入学生教室，获取学生教室详情
     */
    void getClassRoomDetail(String classRoomId,boolean showLoading);

    /**
     * 上报学习进度
     */
    void reportStuStudyProgress(int progress,String taskId);

    /**
     * 查询学习进度
     */
    void getStuStudyProgress(boolean showLoading);

    /**
     * 服从侧滑来检查是否可以退出
     */
    void checkTaskStatus(String taskId, String taskType);

    /**
     * 强制开启小黑板开启锁屏
     */
    void startForceOpenLock();

    /**
     * 获取当前学生教室正在上课的任务
     */
    void getCurrentNewTask();

    /**
     * 获取学生教室所有任务列表信息
     */
    void getAllTaskListByDeskTopId(boolean isRefresh,int pageNo, String classDeskId,boolean isFirst,boolean showLoadingBar);

    /**
     * 获取资源状态
     */
    void refreshTaskList(String classDeskId);

    /**
     * 查询学生自由/自主复习模式状态
     */
    void getFeedbackStatus();

    /**
     * 回传反馈值
     */
    void reportFeedbackVale(int toolType,int feedBackValue);

    /**
     * 上报自由模式任务结束
     */
    void reportFreeModeTaskFinish(final String classRoomTaskId);

    /**
     * 课件上课时长 上报
     */
    void upRecordPlayTime(PreviewRecordSaveBean recordBean);
}
