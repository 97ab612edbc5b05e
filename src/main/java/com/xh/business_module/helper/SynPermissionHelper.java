/*
 * Shows or removes a full-screen overlay on an activity in response to permission broadcasts.
 * listener registers a ContextMessage listener for the activity's lifetime and then applies the
 * last known state, so an activity opened while the overlay is on shows it at once. Both broadcast
 * kinds send their type 8 entries to update. update records the state in a static flag shared by
 * all instances, then adds or removes this instance's overlay view.
 */
package com.xh.business_module.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.xh.business_module.R;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;

import frame.utils.ViewUtil;

public class SynPermissionHelper {
    /**
     * The overlay this instance has attached, or null when none is shown; a non-null value means
     * screenOff has already run.
     */
    private View frameLayout;

    /**
     * Static, so the latest state survives across activities and helper instances.
     */
    private static boolean isScreenOff = false;

    public void listener(BaseActivity activity) {
        ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
            @Override
            public void onMessage(String action, Object obj) {
                if ("ACTION_SYN_PERMISSION_CHANGE".equals(action)) {
                    // This action carries a JSON string that is parsed into a SynPermissionBean; a
                    // null parse result is ignored.
                    String srt = (String) obj;
                    SynPermissionBean synPermissionBean = GsonUtil.fromJson(SynPermissionBean.class, srt);
                    if (synPermissionBean != null) {
                        int type = synPermissionBean.getType();
                        switch (type) {
                            case 8:
                                update(synPermissionBean.isOn(), activity);
                                break;
                        }
                    }
                } else if ("action_syn_leave_hand_permission".equals(action)) {
                    LeaveChannelManager.LeaveHandPermission leaveHandPermission = (LeaveChannelManager.LeaveHandPermission) obj;
                    if (leaveHandPermission != null && leaveHandPermission.synPermissionBeans != null) {
                        // Entries of type 8 are applied in list order, so the last one decides the
                        // final state.
                        for (SynPermissionBean synPermissionBean : leaveHandPermission.synPermissionBeans) {
                            if (synPermissionBean != null) {
                                int type = synPermissionBean.getType();
                                switch (type) {
                                    case 8:
                                        update(synPermissionBean.isOn(), activity);
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        };
        ContextMessage.addMessageListener(messageListener);
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Removing the listener on destroy stops later broadcasts from touching a
                // destroyed activity.
                ContextMessage.removeMessageListener(messageListener);
            }
        });
        update(isScreenOff, activity);
    }

    /**
     * For simple-app or assistant roles nothing happens, and the stored flag is left unchanged.
     */
    private void update(boolean isOn, BaseActivity activity) {
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            return;
        }
        isScreenOff = isOn;
        if (isOn) {
            screenOff(activity);
        } else {
            screenOn();
        }
    }

    private void screenOff(BaseActivity activity) {
        // Idempotent: a second "on" while the overlay exists adds nothing.
        if (frameLayout != null) {
            return;
        }
        // Inflated without a parent, and its layout params are read only after ViewUtil.addView
        // attaches it. They are then set to MATCH_PARENT and reapplied so the overlay covers the
        // content view.
        frameLayout = LayoutInflater.from(activity).inflate(R.layout.layout_screen_off, null);
        ViewUtil.addView((ViewGroup) activity.getContentView(), frameLayout, ViewUtil.ViewLevel.HIGH_3);
        frameLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(frameLayout.getLayoutParams());
    }

    private void screenOn() {
        if (frameLayout != null) {
            ViewUtil.removeFromParent(frameLayout);
            // Cleared so that a later screenOff inflates a new overlay.
            frameLayout = null;
        }
    }
}
