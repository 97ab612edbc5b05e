/*
 * Mirrors the screen-sync state from OnSyncStatusHelper onto the message, hands and crop buttons.
 * The state is read once at start, and the listener is then registered for changes. While
 * StuCloudBeanActivity is the current activity, each callback forces sync to false. clearAll
 * unregisters the listener.
 */
package com.xh.hoverbtnstu.rule.online;

import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.hoverbtnstu.view.btn.MessageBtnView;
import com.xh.pdf.cloudbean.ui.StuCloudBeanActivity;

public class SyncStatusOnlineRule {

    private static final String TAG = "SyncStatusRule";

    private MessageBtnView mMessageBtnView;
    private HandsBtnView mHandsBtnView;
    private CropBtnView mCropBtnView;
    private boolean isSync = false;

    public SyncStatusOnlineRule(CropBtnView mCropBtnView, MessageBtnView mMessageBtnView, HandsBtnView mHandsBtnView) {
        this.mCropBtnView = mCropBtnView;
        this.mMessageBtnView = mMessageBtnView;
        this.mHandsBtnView = mHandsBtnView;

        initView();
    }

    public void clearAll() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
    }


    private void initView() {
        // Reads the current state before registering, so the buttons are correct before any
        // callback. This first read does not apply the cloud-bean exception.
        setSync(OnSyncStatusHelper.getInstance().isSync());
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
    }

    private void setSync(boolean isSync) {
        LLog.d(TAG, "setSync: isSync: " + isSync);
        this.isSync = isSync;
        mMessageBtnView.setSync(isSync);
        mHandsBtnView.setSync(isSync);
        mCropBtnView.setSync(isSync);
    }


    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            HLog.d(TAG, "mSyncStatusListener: isSync: " + isSync);
            // Compared by exact class. On that page the buttons always act as not syncing,
            // whatever the helper reports.
            if (AppManager.getAppManager().currentActivity().getClass() == StuCloudBeanActivity.class) {
                setSync(false);
            } else {
                setSync(isSync);
            }
        }
    };

}
