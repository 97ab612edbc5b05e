/*
 * Contract of the student desktop screen. It exposes its Activity, FragmentManager and individual
 * widgets so the presenter can drive them directly, and it takes calls for the chosen desktop, the
 * task list, errors and opening the different resource viewers.
 */
package com.xh.smartclassstu.studesktop.ui;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.countdownview.CountdownView;
import com.xh.smartclassstu.adapter.StudentTaskListAdapter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IStudentDeskTopView extends IBaseView {
    /**
     * 获取当前界面的FragmentManager
     *
     * @return
     */
    FragmentManager getCurrentFragmentManager();

    /**
     * 回调获取主消息
     *
     * @param deskTopDetails
     */
    void callBackDefaultDeskTop(ClassDetailSimpleDeskTopResponseBean deskTopDetails);

    /**
     * 回调当前页面
     *
     * @return
     */
    Activity getCurrentActivity();

    /**
     * 课室名称
     *
     * @return
     */
    String getClassroomName();

    /**
     * 获取点击的xy坐标
     *
     * @return
     */
    Point getPoint();

    /**
     * 获取课堂详情中的可上课的时间控件
     *
     * @return
     */
    LinearLayout getllAttendClass();

    /**
     * 获取课堂详情中的上课时间控件
     *
     * @return
     */
    TextView getTvAttendClassResult();

    /**
     * 回调网络错误错误信息
     *
     * @param errorCode
     * @param errorMsg
     */
    void callBackHasError(int errorCode, String errorMsg);

    /**
     * 切换桌面
     */
    void deskTopChange();

    /**
     * Exposes the countdown widget itself, so its state is set by the caller and not by this
     * interface.
     */
    CountdownView getCountdownView();

    /**
     * Exposes the empty-list text so the caller can show it when a task list has no entries.
     */
    TextView getTvNoTask();

    /**
     * Exposes the connection status icon so channel connect and failure callbacks can change it.
     */
    ImageView getIvConnectStatus();

    /**
     * 获取下拉刷新控件
     *
     * @return
     */
    SwipeRefreshLayout getSwipeTaskList();

    /**
     * 获取任务列表
     *
     * @return
     */
    StudentTaskListAdapter getStudentTaskListAdapter();

    /**
     * 选择主消息的控件
     * @return
     */
    TextView getTvChooseDeskTop();

    /**
     * Replaces the shown tasks with the given list, which the presenter gets from the task-list
     * callback.
     */
    void updateTaskList(ArrayList<TaskDetail> taskDetailList);

    /**
     * The courseware screen takes a ResourceInfo, while the PPT and PDF screens below take a
     * Bundle built by the caller.
     */
    void enterCwpActivity(ResourceInfo resourceInfo);

    View getViewNewChatMsg();

    void enterPptDisplayActivity(Bundle bundle);

    void enterPdfActivity(Bundle bundle);

    /**
     * Opens the sign-task recovery screen for the given task.
     */
    void goToRecoverSignTask(TaskDetail taskDetail);

}
