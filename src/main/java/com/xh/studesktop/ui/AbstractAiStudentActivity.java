/*
 * Gives AI student activities a base that satisfies the desktop view contract with empty methods
 * and getters that return null. Eight view methods are left abstract for subclasses: entering the
 * homework document screen, feedback success, feedback list, task status, course intro, class
 * order, course times and study progress. The presenter type is fixed to the AI presenter.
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
import com.xh.studesktop.adapter.TutorStudentTaskListAdapter;
import com.xh.studesktop.presenter.impl.AIStudentDeskTopPresenter;
import com.xh.studesktop.widget.UpClassView;

import java.util.ArrayList;

/**
 * Subclasses inherit no-op behaviour for any method they do not override, so a presenter call
 * lands silently unless the subclass supplies it.
 */
public abstract class AbstractAiStudentActivity extends BaseActivity<IStudentDeskTopView, AIStudentDeskTopPresenter> implements IStudentDeskTopView {
    @Override
    public void callBackDefaultDeskTop(ClassDetailSimpleDeskTopResponseBean classDetailSimpleDeskTopResponseBean) {
    }

    /**
     * With this left empty, no loading indicator is hidden unless a subclass overrides it.
     */
    @Override
    public void hideProgress() {
    }

    @Override
    public void requestFailed(String... messages) {
    }

    @Override
    public void callBackClassRoom(StuClassDetailDataResponseBean stuClassDetailDataResponseBean) {
    }

    @Override
    public void callBackHasError(int code, String message) {
    }

    @Override
    public void callBackLockState() {
    }

    @Override
    public void callBackOpenLockSuccess() {
    }

    @Override
    public void callBackShowLockClassBegin() {
    }

    @Override
    public void changeListenHelpState() {
    }

    @Override
    public void deskTopChange() {
    }

    @Override
    public void enterCloudBeanActivity(Bundle bundle, String extra) {
    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo) {
    }

    @Override
    public void enterPdfActivity(Bundle bundle) {
    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {
    }

    @Override
    public void enterRecordSoundActivity(Bundle bundle) {
    }

    @Override
    public void enterStuPreviewAudioActivity(String resourceId, String url, int type, String name) {
    }

    @Override
    public void enterStuPreviewRecordActivity(ResourceInfo resourceInfo, String extra) {
    }

    @Override
    public String getClassroomName() {
        // Every getter here returns null, so presenter or shared code reaching these views through
        // an unmodified subclass gets null and must check before use.
        return null;
    }

    @Override
    public CountdownView getCountdownView() {
        return null;
    }

    @Override
    public BaseActivity getCurrentActivity() {
        // Null rather than this activity, so code needing an Activity from the view must use an
        // override.
        return null;
    }

    @Override
    public FragmentManager getCurrentFragmentManager() {
        return null;
    }

    @Override
    public ImageView getIvConnectStatus() {
        return null;
    }

    @Override
    public TextView getNotUpClassTv() {
        return null;
    }

    @Override
    public Point getPoint() {
        return null;
    }

    @Override
    public TutorStudentTaskListAdapter getStudentTaskListAdapter() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getSwipeTaskList() {
        return null;
    }

    @Override
    public TextView getTvAttendClassResult() {
        return null;
    }

    @Override
    public TextView getTvChooseDeskTop() {
        return null;
    }

    @Override
    public TextView getTvNoTask() {
        return null;
    }

    @Override
    public UpClassView getUpClassView() {
        return null;
    }

    @Override
    public LinearLayout getllAttendClass() {
        return null;
    }

    @Override
    public LinearLayout getllState() {
        return null;
    }

    @Override
    public void goToRecoverSignTask(TaskDetail taskDetail, boolean flag, SynEnterManager.EnterSignType enterSignType) {
    }

    @Override
    public void refreshClassroomName(String name) {
    }

    /**
     * The AI presenter calls this first on every class-room detail callback, so a refresh
     * indicator only stops if a subclass overrides it.
     */
    @Override
    public void setViewRefreshStatus() {
    }

    @Override
    public void showConnectWbConfirm() {
    }

    @Override
    public void showErrorDialog(String message) {
    }

    @Override
    public void showProgress(String... messages) {
    }

    @Override
    public void showToast(String message) {
    }

    @Override
    public void updateTaskList(ArrayList<TaskDetail> taskDetails) {
    }

    /**
     * List load errors are dropped here unless overridden.
     */
    @Override
    public void callBackListError(int code, String message) {
    }
}
