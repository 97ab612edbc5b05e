/*
 * Presents the desktop for AI course study, reusing the general student desktop presenter but
 * marked as from-course and bound to its own StudentDeskTopModel. When class-room detail arrives,
 * it refreshes the view, requests study progress and the task list, stores the teacher address,
 * connects, and shows the course times and intro. Feedback, task status and progress results
 * return through callbacks that first check the view is still present. It remembers whether the
 * class was created by a student for later queries.
 */
package com.xh.studesktop.presenter.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.log.HLog;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclassstu.courseused.bean.StuStudyProgressResBean;
import com.xh.studesktop.model.impl.StudentDeskTopModel;
import com.xh.studesktop.presenter.IStudentDeskTopPresenter;
import com.xh.studesktop.ui.IStudentDeskTopView;

import java.util.ArrayList;
import java.util.List;

public class AIStudentDeskTopPresenter extends StudentDeskTopPresenter implements IStudentDeskTopPresenter {
    /**
     * False until the first callBackClassRoomDetail sets it from the detail bean.
     */
    private boolean createByStudent;

    public AIStudentDeskTopPresenter(IStudentDeskTopView iStudentDeskTopView) {
        super(iStudentDeskTopView);
        // Set after super() returns, so it overrides any value the superclass constructor
        // assigned.
        this.isFromCourse = true;
        // Replaces the model field after the superclass constructor, so every later model call
        // goes to a model that reports back to this presenter.
        this.studentDeskTopModel = new StudentDeskTopModel(this);
    }

    @Override
    public void callBackClassRoomDetail(List<ClassDetailSimpleDeskTopResponseBean> deskTopList, String teacherAddress, int value, boolean firstFlag, boolean secondFlag, StuClassDetailDataResponseBean stuClassDetailDataResponseBean) {
        // Returning here also skips the connect and the createByStudent update, so nothing from
        // this detail is kept once the view is gone.
        if (mViewIsNull()) {
            return;
        }
        this.mView.setViewRefreshStatus();
        // Requests progress with false, while the public getStuStudyProgress passes true.
        this.studentDeskTopModel.getStuStudyProgress(false);
        getAllTaskListByDeskTopId(false);
        // The address goes into the shared singleton config before connect() runs.
        StudentClassRoomConfig.getInstance().setStudentForTeacherLocalAddress(teacherAddress);
        connect();
        // The detail bean is dereferenced without a check, so a null bean throws here after the
        // progress, task list and connect calls have already started.
        this.mView.showCourseCenterEndTime(stuClassDetailDataResponseBean.getCourseCenterStartTime(), stuClassDetailDataResponseBean.getCourseCenterEndTime());
        this.mView.setCourseIntroInfo(stuClassDetailDataResponseBean.getCourseIntro(), stuClassDetailDataResponseBean.getAttachments());
        this.createByStudent = stuClassDetailDataResponseBean.isCreateByStudent();
    }

    @Override
    public void callBackTaskDetailListBean(ArrayList<TaskDetail> taskDetails) {
        // Only delegates; overriding it here changes nothing until code is added.
        super.callBackTaskDetailListBean(taskDetails);
    }

    @Override
    public void getStuStudyProgress() {
        super.getStuStudyProgress();
        // Runs the superclass step first, then asks the model for progress with true.
        this.studentDeskTopModel.getStuStudyProgress(true);
    }

    @Override
    public void getAllTaskListByDeskTopId(boolean isRefresh, boolean showLoading) {
        if (mViewIsNull()) {
            return;
        }
        HLog.e("cb", "ai课程 列表请求了，请求了");
        this.studentDeskTopModel.getAllTaskListByDeskTopId(isRefresh, this.defaultPage, this.defaultDeskTopId, showLoading, false);
    }

    @Override
    public void callbackStudyProgress(StuStudyProgressResBean.StuStudyBean stuStudyBean, boolean flag) {
        if (mViewIsNull()) {
            return;
        }
        this.mView.showStuStudyProgress(stuStudyBean, flag);
    }

    @Override
    public void reportFeedbackVale(int type, int value) {
        this.studentDeskTopModel.reportFeedbackVale(type, value);
    }

    @Override
    public void feedbackSuccess() {
        if (mViewIsNull()) {
            return;
        }
        this.mView.feedbackSuccess();
    }

    @Override
    public void getFeedbackStatus() {
        this.studentDeskTopModel.getFeedbackStatus();
    }

    @Override
    public void getFeedbackSuccess(List<StuStudyFeedBackResBean.StuFeedBean> feedList) {
        if (mViewIsNull()) {
            return;
        }
        this.mView.getFeedbackSuccess(feedList);
    }

    // The status is always checked against the default desktop.
    @Override
    public void checkTaskStatus(String taskId, String deskTopId) {
        this.studentDeskTopModel.checkTaskStatus(taskId, this.defaultDeskTopId);
    }

    @Override
    public void getTaskStatusSuccess(int status, String taskId) {
        if (mViewIsNull()) {
            return;
        }
        this.mView.getTaskStatusSuccess(status, taskId);
    }

    /**
     * Forwards straight to the model with no view check, so it may be called after the view is
     * gone.
     */
    public void updateStudyProgress(int progress, String taskId) {
        this.studentDeskTopModel.reportStuStudyProgress(progress, taskId);
    }

    public void reportFreeStudyTaskFinish(String taskId) {
        this.studentDeskTopModel.reportFreeModeTaskFinish(taskId);
    }

    /**
     * Reads false before any class-room detail has arrived.
     */
    public boolean isCreateByStudent() {
        return this.createByStudent;
    }
}
