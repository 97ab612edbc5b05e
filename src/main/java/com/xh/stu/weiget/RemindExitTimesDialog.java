/*
 * Tells the user how many times they have exited, using the ExitTimes argument, and offers cancel
 * and confirm buttons; each shows a short toast and closes the dialog without passing a result
 * back.
 */
package com.xh.stu.weiget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

public class RemindExitTimesDialog extends BaseDialogFragment implements View.OnClickListener {
    
    private TextView mTvRemindTimes, mBtnCancel, mBtnConfirm;
    
    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_remind_exit_times_dialog;
    }
    
    @Override
    protected void initView() {
        mTvRemindTimes = mRootView.findViewById(R.id.tv_remind_exit_times);
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel_exit);
        mBtnConfirm = mRootView.findViewById(R.id.btn_confirm_exit);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // Arguments must be set before the dialog is shown; a missing ExitTimes key yields 0,
        // which is what gets displayed.
        Bundle bundle = getArguments();
        int quitTimes = bundle.getInt("ExitTimes");
        setExitTimes(quitTimes);
    }
    
    @Override
    protected boolean isNeedHeadView() {
        return false;
    }
    
    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_328);
    }
    
    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_189);
    }
    
    public void setExitTimes(int times) {
        // The count fills the placeholder in the string resource; the text view is bound in
        // initView, so this method works only after that.
        mTvRemindTimes.setText(Utils.getString(R.string.remind_exit_times, times));
    }
    
    @Override
    public void onClick(View v) {
        // Both buttons do the same thing apart from the toast text, and the click is tracked in
        // either case.
        if (v.getId() == R.id.btn_confirm_exit) {
            ToastUtils.showShort("确定退出...");
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.btn_cancel_exit) {
            ToastUtils.showShort("取消退出...");
            dismissAllowingStateLoss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    @Override
    protected void netWorkChange(boolean isNetWorkConnect, int netType) {

    }
}
