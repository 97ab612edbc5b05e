/*
 * Shows a dialog about one student on the current activity and reports a tap on its cancel icon,
 * together with that student's id, to a ClickObserver. showDialog passes the id and name to a new
 * fragment through its arguments Bundle, which initView reads when the view is built. If a
 * fragment with the same tag is already present, its observer and student are swapped in place
 * instead. The id kept in mStudentId is what onClick hands back, so it follows whichever of these
 * two paths set it last.
 */
package com.xh.studentlist.weiget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.Utils;
import com.xh.student_list_module.R;

public class TeacherCommunicateDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TEACHER_COMMUNICATE_DIALOG = TeacherCommunicateDialog.class.getSimpleName();
    /**
     * Bundle keys shared by showDialog, which writes them, and initView, which reads them.
     */
    public static final String COMMUNICATE_STUDENT_ID = "communicate_student_id";
    public static final String COMMUNICATE_STUDENT_NAME = "communicate_student_name";
    private ClickObserver mClickObserver;
    private TextView mTvStudentName;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mStudentId;

    public static void showDialog(int studentId, String studentName, ClickObserver clickObserver) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TEACHER_COMMUNICATE_DIALOG);
        // An existing fragment gets the new student through setStudentInfo, which writes straight
        // to the name view, so this path relies on initView having already run.
        if (fragment != null) {
            TeacherCommunicateDialog dialog = (TeacherCommunicateDialog) fragment;
            dialog.registerClickObserver(clickObserver);
            dialog.setStudentInfo(studentId, studentName);
        } else {
            TeacherCommunicateDialog dialog = new TeacherCommunicateDialog();
            dialog.registerClickObserver(clickObserver);
            Bundle bundle = new Bundle();
            bundle.putInt(COMMUNICATE_STUDENT_ID, studentId);
            bundle.putString(COMMUNICATE_STUDENT_NAME, studentName);
            // Arguments carry the id and name so they survive the fragment being recreated; the
            // observer is not in the Bundle and would be null after that.
            dialog.setArguments(bundle);
            fm.beginTransaction().add(dialog, TEACHER_COMMUNICATE_DIALOG).commitAllowingStateLoss();
        }
    }

    public static void dismissDialog() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) return;
        TeacherCommunicateDialog dialog = (TeacherCommunicateDialog) activity.getSupportFragmentManager().findFragmentByTag(TEACHER_COMMUNICATE_DIALOG);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_teacher_communicate_dialog;
    }

    @Override
    protected void initView() {
        String studentName = "";
        // With no arguments the name shows as an empty string and the id keeps its default of 0.
        if (getArguments() != null) {
            mStudentId = getArguments().getInt(COMMUNICATE_STUDENT_ID);
            studentName = getArguments().getString(COMMUNICATE_STUDENT_NAME);
        }
        mTvStudentName = (TextView) mRootView.findViewById(R.id.tv_student_name_teacher_communicate_dialog);
        View ivCancel = mRootView.findViewById(R.id.iv_cancel_communicate_teacher_communicate_dialog);
        ivCancel.setOnClickListener(this);
        mTvStudentName.setText(studentName);
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {

    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_328);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_210);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_cancel_communicate_teacher_communicate_dialog) {
            if (mClickObserver != null) {
                mClickObserver.onCancelCommunicateClick(mStudentId);
            }
        }
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void registerClickObserver(ClickObserver observer) {
        mClickObserver = observer;
    }

    public void setStudentInfo(int studentId, String studentName) {
        mStudentId = studentId;
        mTvStudentName.setText(studentName);
    }

    public interface ClickObserver {
        void onCancelCommunicateClick(int studentId);
    }

}
