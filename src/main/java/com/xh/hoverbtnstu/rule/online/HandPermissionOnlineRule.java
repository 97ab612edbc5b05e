/*
 * Keeps the hands button's two flags, student permission and teacher enable, in step with three
 * ContextMessage actions. The constructor registers the listener and seeds permission from the
 * current switch info. clearAll unregisters it. lastPermission caches the latest full permission
 * snapshot, so later single-type changes patch its list in place.
 */
package com.xh.hoverbtnstu.rule.online;

import android.text.TextUtils;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;

/**
 * 线上课举手权限
 */
public class HandPermissionOnlineRule {
    private HandsBtnView handsBtnView;
    private Runnable mRefreshRunnable;
    private LeaveChannelManager.LeaveHandPermission lastPermission;
    /**
     * Handles the single-type change, the full snapshot and the hang-up permission switch; any
     * other action is ignored.
     */
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object arg) {
            if ("ACTION_SYN_PERMISSION_CHANGE".equals(action)) {
                // The argument is parsed as a JSON string; a parse that yields null drops the
                // message.
                SynPermissionBean result = GsonUtil.fromJson(SynPermissionBean.class, (String) arg);
                if (result == null) {
                    return;
                }
                // Only type 1 touches the hands button, setting the teacher flag and showing a
                // toast. Other types just patch the cache below.
                if (result.getType() == 1) {
                    //举手权限更新
                    setTeaEnable(result.isOn());
                    ToastUtils.showShort(result.isOn() ? "举手已被开启" : "举手已被禁止");
                }
                //同步更新缓存的权限列表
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
                //留言举手权限更新
                lastPermission = (LeaveChannelManager.LeaveHandPermission) arg;
                if (lastPermission == null || lastPermission.synPermissionBeans == null) {
                    //权限数据为空
                    return;
                }
                // Permission is applied and the refresh callback runs before the teacher flag is
                // set from the list.
                setPermission(lastPermission.handPermission);
                if (mRefreshRunnable != null) {
                    mRefreshRunnable.run();
                }
                for (SynPermissionBean permissionBean : lastPermission.synPermissionBeans) {
                    // There is no break, so the last type-1 bean wins. With [type 1 off, type 2
                    // on], teaSetEnable(false) is called.
                    if (permissionBean.getType() == 1) {
                        //设置举手老师禁用权限
                        setTeaEnable(permissionBean.isOn());
                    }
                }
            } else if (TextUtils.equals(action, "ACTION_CHANGE_HANGUP_PERMISSION")) {
                //权限发生改变
                ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
                setPermission(switchInfo.isShowHangUp());
            }
        }
    };

    public HandPermissionOnlineRule(HandsBtnView view, Runnable mRefreshRunnable) {
        this.handsBtnView = view;
        this.mRefreshRunnable = mRefreshRunnable;
        ContextMessage.addMessageListener(messageListener);
        // A snapshot is built from the four current switches only to read its handPermission; the
        // teacher flag is left untouched at startup.
        ClassSwitchInfo permission = ClassRoomPermissionManager.getInstance().getSwitchInfo();
        LeaveChannelManager.LeaveHandPermission handPermission =
                new LeaveChannelManager.LeaveHandPermission(permission.isShowHangUp(),
                        permission.isShowLeave(), permission.isShowScreenView(), permission.isShowEmoji());
        setPermission(handPermission.handPermission);
    }

    /**
     * 设置老师禁用
     */
    public void setTeaEnable(boolean enable) {
        handsBtnView.teaSetEnable(enable);
    }

    /**
     * 设置举手权限
     */
    public void setPermission(boolean permission) {
        handsBtnView.setHasPermission(permission);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(messageListener);
    }
}
