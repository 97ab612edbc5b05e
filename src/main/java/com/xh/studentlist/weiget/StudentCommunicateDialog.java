/*
 * Shows and hides a dialog fragment, found by a fixed tag, on whatever activity AppManager reports
 * as current, and forwards a tap on its confirm view to a registered ClickObserver. showDialog
 * reuses the fragment already found under the tag instead of adding a second one, and
 * dismissDialog looks the same tag up again. The observer lives only in a field, so it must be set
 * through showDialog or registerClickObserver before the click happens.
 */
package com.xh.studentlist.weiget;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.Utils;
import com.xh.student_list_module.R;

public class StudentCommunicateDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String STUDENT_COMMUNICATE_DIALOG = StudentCommunicateDialog.class.getSimpleName();
    private ClickObserver mClickObserver;

    /**
     * When a fragment with the tag already exists, only its observer is replaced and nothing new
     * is added. commitAllowingStateLoss lets the add go through even after the activity has saved
     * its state, at the cost that the add can be lost if the activity is later restored from that
     * state.
     */
    public static void showDialog(ClickObserver clickObserver) {
        if (AppManager.getAppManager().currentActivity() == null) {
            return;
        }
        FragmentManager fm = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(STUDENT_COMMUNICATE_DIALOG);
        if (fragment != null) {
            StudentCommunicateDialog dialog = (StudentCommunicateDialog) fragment;
            dialog.registerClickObserver(clickObserver);
        } else {
            StudentCommunicateDialog communicateDialog = new StudentCommunicateDialog();
            communicateDialog.registerClickObserver(clickObserver);
            fm.beginTransaction().add(communicateDialog, STUDENT_COMMUNICATE_DIALOG).commitAllowingStateLoss();
        }
    }

    public static void dismissDialog() {
        if (AppManager.getAppManager().currentActivity() == null) {
            return;
        }
        // Does nothing when no fragment carries the tag, so a second call after dismissal has no
        // effect.
        StudentCommunicateDialog dialog = (StudentCommunicateDialog) AppManager.getAppManager().currentActivity().getSupportFragmentManager().findFragmentByTag(STUDENT_COMMUNICATE_DIALOG);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_student_communicate_dialog;
    }

    @Override
    protected void initView() {
        TextView tvConfirm = mRootView.findViewById(R.id.tv_confirm_communicate_teacher_communicate_dialog);
        tvConfirm.setOnClickListener(this);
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
        return Utils.getDimension(R.dimen.dp_211);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm_communicate_teacher_communicate_dialog) {
            if (mClickObserver != null) {
                mClickObserver.onConfirmCommunicateClick();
            }
        }
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void registerClickObserver(ClickObserver observer) {
        mClickObserver = observer;
    }

    public interface ClickObserver {
        void onConfirmCommunicateClick();
    }

}
