/*
 * Keeps the sign-out button in step with the student's sign-out status. The constructor registers
 * a status listener and then seeds the button from the beforehand manager's stored status. Later
 * status callbacks update the button and run the refresh callback, and clearAll unregisters the
 * listener.
 */
package com.xh.hoverbtnstu.rule.percent;

import android.util.Log;

import com.xh.business_module.sign.helper.StuSignOutStatusHelper;
import com.xh.business_module.sign.manager.StuSignBeforehandManager;
import com.xh.hoverbtnstu.view.btn.SignOutBtnView;

/**
 * 签退，根据是否签退更改按钮显示
 */
public class SignOutShowPercentRule {

    private boolean isShowSignOut = true;
    private SignOutBtnView mSignOutBtnView;
    private Runnable mRefreshRunnable;
    private static final String TAG = "SignOutShowRule";

    public SignOutShowPercentRule(SignOutBtnView mSignOutBtnView, Runnable mRefreshRunnable) {
        this.mSignOutBtnView = mSignOutBtnView;
        this.mRefreshRunnable = mRefreshRunnable;
        initListener();
        initView();
    }

    public void clearAll() {
        StuSignOutStatusHelper.getInstance().removeStuCloudStatusListener(mOnStuSignOutStatusListener);
    }

    private void initListener() {
        StuSignOutStatusHelper.getInstance().addStuCloudStatusListener(mOnStuSignOutStatusListener);
    }

    /**
     * Refresh runs only on these callbacks, not for the initial status set in the constructor.
     */
    private StuSignOutStatusHelper.OnStuSignOutStatusListener mOnStuSignOutStatusListener = onShowSignOut -> {
        isShowSignOut = onShowSignOut;
        Log.d(TAG, "mOnStuSignOutStatusListener: isShowSignOut: " + isShowSignOut);
        setStatus(onShowSignOut);
        if(mRefreshRunnable!=null){
            mRefreshRunnable.run();
        }
    };

    private void initView() {
        // Seeds from the stored status instead of waiting for the first callback, replacing the
        // field's default of true.
        isShowSignOut = StuSignBeforehandManager.getInstance().isSignOutStatus();
        setStatus(isShowSignOut);
    }

    private void setStatus(boolean isShowSignOut) {
        this.isShowSignOut = isShowSignOut;
        mSignOutBtnView.setShowSignOut(isShowSignOut);
    }
}
