/*
 * Keeps the message button's student permission and teacher enable flags in step with three
 * ContextMessage actions. The constructor registers the listener and applies the current leave
 * switch. clearAll unregisters the listener. lastPermission holds the last full snapshot, whose
 * per-type entries are patched as single-type changes arrive.
 */
package com.xh.hoverbtnstu.rule.online;

import android.text.TextUtils;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.hoverbtnstu.view.btn.MessageBtnView;

/**
 * 留言权限
 */
public class LeavePermissionOnlineRule {
    private MessageBtnView mMessageBtnView;
    private Runnable mRefreshRunnable;
    private LeaveChannelManager.LeaveHandPermission lastPermission;
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object arg) {
            if ("ACTION_SYN_PERMISSION_CHANGE".equals(action)) {
                // The argument must be a JSON string; a null parse result ends handling.
                SynPermissionBean result = GsonUtil.fromJson(SynPermissionBean.class, (String) arg);
                if (result == null) {
                    return;
                }
                // Type 2 sets the message button's teacher flag with no toast. Every type still
                // patches the cache.
                if (result.getType() == 2) {
                    //留言权限更新
                    setTeaEnable(result.isOn());
                }

                // Until a snapshot with a list is cached there is nothing to patch. The first bean
                // with a matching type takes the new value.
                if (lastPermission == null || lastPermission.synPermissionBeans == null) {
                    return;
                }
                for (SynPermissionBean permissionBean : lastPermission.synPermissionBeans) {
                    if (permissionBean.getType() == result.getType()) {
                        permissionBean.setOn(result.isOn());
                        break;
                    }
                }
            } else if ("action_syn_leave_hand_permission".equals(action)) {
                //留言权限更新
                lastPermission = (LeaveChannelManager.LeaveHandPermission) arg;
                if (lastPermission == null || lastPermission.synPermissionBeans == null) {
                    //权限数据为空
                    return;
                }
                // leavePermission is applied and the refresh runs before the teacher flag is read
                // from the list.
                setPermission(lastPermission.leavePermission);
                if (mRefreshRunnable != null) {
                    mRefreshRunnable.run();
                }
                for (SynPermissionBean permissionBean : lastPermission.synPermissionBeans) {
                    // Every type-2 bean is applied in turn, so the last one decides. With [type 2
                    // on, type 2 off], the button ends disabled.
                    if (permissionBean.getType() == 2) {
                        //设置留言老师禁用权限
                        setTeaEnable(permissionBean.isOn());
                    }
                }
            } else if (TextUtils.equals(action, "ACTION_CHANGE_LEAVE_PERMISSION")) {
                //权限发生改变
                ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
                // Re-reads the current switch info instead of using the message argument.
                setPermission(switchInfo.isShowLeave());
            }

        }
    };

    public LeavePermissionOnlineRule(MessageBtnView view, Runnable mRefreshRunnable) {
        this.mMessageBtnView = view;
        this.mRefreshRunnable = mRefreshRunnable;
        ContextMessage.addMessageListener(messageListener);
        //从当前开关信息获取初始权限
        ClassSwitchInfo permission = ClassRoomPermissionManager.getInstance().getSwitchInfo();
        // Only leavePermission is read from this snapshot, so the teacher flag keeps the view's
        // default until a message sets it.
        LeaveChannelManager.LeaveHandPermission handPermission =
                new LeaveChannelManager.LeaveHandPermission(permission.isShowHangUp(),
                        permission.isShowLeave(), permission.isShowScreenView(), permission.isShowEmoji());
        setPermission(handPermission.leavePermission);

    }

    /**
     * 设置老师禁用
     */
    public void setTeaEnable(boolean enable) {
        mMessageBtnView.teaSetEnable(enable);
    }

    /**
     * 设置留言权限
     */
    public void setPermission(boolean permission) {
        mMessageBtnView.setHasPermission(permission);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(messageListener);
    }
}
