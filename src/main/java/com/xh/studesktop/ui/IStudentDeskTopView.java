/*
 * Lists everything a student desktop screen must offer its presenter. That includes navigation
 * into resource screens from Bundles or resource info, callbacks for class-room, lock, feedback,
 * task status and progress results, and getters that expose its widgets and activity. The
 * presenter drives the screen through these calls and can reach its controls directly through the
 * getters.
 */
package com.xh.studesktop.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.common.base.BaseActivity;
import com.xh.countdownview.CountdownView;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclassstu.courseused.bean.StuStudyProgressResBean;
import com.xh.studesktop.adapter.TutorStudentTaskListAdapter;
import com.xh.studesktop.widget.UpClassView;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends IBaseView, so implementers also carry that base's methods.
 */
public interface IStudentDeskTopView extends IBaseView {
    void callBackClassRoom(StuClassDetailDataResponseBean stuClassDetailDataResponseBean);

    void callBackDefaultDeskTop(ClassDetailSimpleDeskTopResponseBean classDetailSimpleDeskTopResponseBean);

    void callBackHasError(int code, String message);

    void callBackListError(int code, String message);

    void callBackLockState();

    void callBackOpenLockSuccess();

    void callBackShowLockClassBegin();

    void changeListenHelpState();

    void deskTopChange();

    void enterCloudBeanActivity(Bundle bundle, String extra);

    void enterCwpActivity(ResourceInfo resourceInfo);

    void enterPdfActivity(Bundle bundle);

    void enterPptDisplayActivity(Bundle bundle);

    void enterRecordSoundActivity(Bundle bundle);

    void enterStuHomeworkDocActivity(Bundle bundle, String extra);

    void enterStuPreviewAudioActivity(String resourceId, String url, int type, String name);

    void enterStuPreviewRecordActivity(ResourceInfo resourceInfo, String extra);

    void feedbackSuccess();

    String getClassroomName();

    CountdownView getCountdownView();

    /**
     * The AI base activity returns null here, so callers cannot assume a non-null activity.
     */
    BaseActivity getCurrentActivity();

    FragmentManager getCurrentFragmentManager();

    void getFeedbackSuccess(List<StuStudyFeedBackResBean.StuFeedBean> feedList);

    ImageView getIvConnectStatus();

    TextView getNotUpClassTv();

    Point getPoint();

    TutorStudentTaskListAdapter getStudentTaskListAdapter();

    SwipeRefreshLayout getSwipeTaskList();

    /**
     * The AI presenter passes the model's status and task id through unchanged.
     */
    void getTaskStatusSuccess(int status, String taskId);

    TextView getTvAttendClassResult();

    TextView getTvChooseDeskTop();

    TextView getTvNoTask();

    UpClassView getUpClassView();

    LinearLayout getllAttendClass();

    LinearLayout getllState();

    void goToRecoverSignTask(TaskDetail taskDetail, boolean flag, SynEnterManager.EnterSignType enterSignType);

    void refreshClassroomName(String name);

    /**
     * Filled from the detail bean's course intro and attachments string.
     */
    void setCourseIntroInfo(String courseIntro, String attachments);

    void setViewRefreshStatus();

    /**
     * The AI base activity does not implement this, so each concrete AI activity must.
     */
    void showClassOrder(boolean show);

    void showConnectWbConfirm();

    /**
     * Receives both the start and end time, taken from the detail bean's course center fields.
     */
    void showCourseCenterEndTime(long startTime, long endTime);

    void showErrorDialog(String message);

    /**
     * The AI presenter forwards the model's bean and flag unchanged.
     */
    void showStuStudyProgress(StuStudyProgressResBean.StuStudyBean stuStudyBean, boolean flag);

    void updateTaskList(ArrayList<TaskDetail> taskDetails);
}
