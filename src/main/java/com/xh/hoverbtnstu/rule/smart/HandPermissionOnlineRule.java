/*
 * Feeds hand-raise permission into the hands button from three ContextMessage actions. The
 * constructor registers the listener and seeds the permission from the classroom switch info. A
 * single change toggles the teacher-enable flag when its type is 1 and patches the matching entry
 * in the stored batch. A batch message replaces that batch, sets the permission, asks for a
 * refresh and applies its type-1 entry. A hang-up change re-reads the switch info. clearAll
 * unregisters the listener.
 */
package com.xh.hoverbtnstu.rule.smart;

import android.text.TextUtils;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;

public class HandPermissionOnlineRule {


    private HandsBtnView handsBtnView;

    private Runnable mRefreshRunnable;

    public HandPermissionOnlineRule(HandsBtnView handsBtnView, Runnable refreshRunnable) {
        this.handsBtnView = handsBtnView;
        this.mRefreshRunnable = refreshRunnable;
        // messageListener is assigned by a field initializer, so it is already set here even
        // though it is declared further down.
        ContextMessage.addMessageListener(messageListener);
        ClassSwitchInfo classSwitchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
        // Builds a permission object from the four switch flags but uses only its handPermission
        // as the starting state.
        LeaveChannelManager.LeaveHandPermission handPermission = new LeaveChannelManager.LeaveHandPermission(
                classSwitchInfo.isShowHangUp(),
                classSwitchInfo.isShowLeave(),
                classSwitchInfo.isShowScreenView(),
                classSwitchInfo.isShowEmoji());
        setPermission(handPermission.handPermission);
    }

    /**
     * Batch from the most recent batch message. It is null until one arrives, so single changes
     * before that reach the button but are not recorded.
     */
    private LeaveChannelManager.LeaveHandPermission lastPermission;

    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            if ("ACTION_SYN_PERMISSION_CHANGE".equals(action)) {
                //权限变化
                SynPermissionBean bean = GsonUtil.fromJson(SynPermissionBean.class, (String) data);
                if (bean != null) {
                    // Only type 1 changes the teacher-enable flag and shows a toast, while every
                    // type is still copied into the stored batch below.
                    if (bean.getType() == 1) {
                        setTeaEnable(bean.isOn());
                        ToastUtils.showShort(bean.isOn() ? "举手已被开启" : "举手已被禁止");
                    }
                    //内部同步权限
                    if (lastPermission != null && lastPermission.synPermissionBeans != null) {
                        // Updates only the first entry with the same type, keeping the stored
                        // batch in step with single changes.
                        for (SynPermissionBean permissionBean : lastPermission.synPermissionBeans) {
                            if (permissionBean.getType() == bean.getType()) {
                                permissionBean.setOn(bean.isOn());
                                break;
                            }
                        }
                    }
                }
            } else if ("action_syn_leave_hand_permission".equals(action)) {
                //批量权限变化
                lastPermission = (LeaveChannelManager.LeaveHandPermission) data;
                if (lastPermission != null && lastPermission.synPermissionBeans != null) {
                    setPermission(lastPermission.handPermission);
                    if (mRefreshRunnable != null) {
                        mRefreshRunnable.run();
                    }
                    //内部同步权限
                    for (SynPermissionBean permissionBean : lastPermission.synPermissionBeans) {
                        if (permissionBean.getType() == 1) {
                            setTeaEnable(permissionBean.isOn());
                        }
                    }
                }
            } else if (TextUtils.equals(action, "ACTION_CHANGE_HANGUP_PERMISSION")) {
                // Takes the hang-up flag from the switch info, not from the message data.
                setPermission(ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowHangUp());
            }
        }
    };

    public void setTeaEnable(boolean enable) {
        handsBtnView.teaSetEnable(enable);
    }

    public void setPermission(boolean hasPermission) {
        handsBtnView.setHasPermission(hasPermission);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(messageListener);
    }
}
