/*
 * Drives the hands button's sync flag from OnSyncStatusHelper. The constructor applies the
 * helper's current value unfiltered and then registers a listener. Events are filtered by the
 * foreground activity: on StuCloudBeanActivity or StuHomeworkDocActivity the flag is forced false
 * whatever the event says. clearAll removes the listener.
 */
package com.xh.hoverbtnstu.rule.smart;

import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.pdf.cloudbean.ui.StuCloudBeanActivity;
import com.xh.pdf.doc.homework.ui.StuHomeworkDocActivity;

public class SyncStatusSmartRule {

    private static final String TAG = "SyncStatusRule";

    private HandsBtnView mHandsBtnView;

    private boolean isSync = false;

    public SyncStatusSmartRule(HandsBtnView handsBtnView) {
        mHandsBtnView = handsBtnView;
        initView();
    }

    public void clearAll() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
    }

    private void initView() {
        setSync(OnSyncStatusHelper.getInstance().isSync());
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
    }

    private void setSync(boolean isSync) {
        LLog.d(TAG, "setSync: isSync: " + isSync);
        this.isSync = isSync;
        mHandsBtnView.setSync(isSync);
    }

    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            HLog.d(TAG, "mSyncStatusListener: isSync: " + isSync);
            // Requires a current activity when an event arrives. Classes are compared with ==, so
            // subclasses of the two activities are not forced off.
            Class activityClass = AppManager.getAppManager().currentActivity().getClass();
            if (activityClass == StuCloudBeanActivity.class || activityClass == StuHomeworkDocActivity.class) {

                setSync(false);
            } else {
                setSync(isSync);
            }
        }
    };

}
