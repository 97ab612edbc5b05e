/*
 * Keeps the note button's enabled state in step with two inputs: the type 7 switch carried in
 * permission messages, and the screen-sync state from OnSyncStatusHelper. The constructor
 * registers a ContextMessage listener and a sync listener, and seeds the button's base permission
 * from the classroom switch info. clearAll must be called to unregister both. Each message or sync
 * change updates isPermissionEnable or isSync and then calls refreshEnableStatus, which recomputes
 * the button state from both flags. Single-type socket changes are also written into the cached
 * beans of the last full permission set.
 */
package com.xh.hoverbtnstu.rule.online;

import android.util.Log;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.hoverbtnstu.view.btn.NoteBtnView;
import com.xh.notestu.NoteManager;

/**
 * 助手权限与同屏状态 学生端规则
 */
public class NotePermissionOnlineRule {

    private static final String TAG = "NotePermissionPercentRu";

    /**
     * Last full permission set from the channel message; single-type socket changes patch its
     * beans so it stays current until the next full set arrives.
     */
    private LeaveChannelManager.LeaveHandPermission lastPermission;
    /**
     * Defaults to false, so until a type 7 bean is seen, entering sync disables the button.
     */
    private boolean isPermissionEnable;
    private boolean isSync;
    private NoteBtnView noteBtnView;
    private Runnable mRefreshRunnable;

    public NotePermissionOnlineRule(NoteBtnView noteBtnView, Runnable runnable) {
        this.noteBtnView = noteBtnView;
        registerMessageListener();
        this.mRefreshRunnable = runnable;
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);

        setPermission(ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowNote());
    }



    /**
     * 助手权限与同屏状态 刷新UI
     */
    public void refreshEnableStatus() {
        Log.d(TAG, "refreshEnableStatus: isPermissionEnable: " + isPermissionEnable + " isSync: " + isSync);
        // 同屏中且助手关闭时禁用
        boolean isEnable = true;
        // Only the pair isPermissionEnable false and isSync true disables; for example, off while
        // not syncing, or on while syncing, both leave isEnable true.
        if (!isPermissionEnable && isSync) {
            isEnable = false;
        }
        if (!isEnable) {
            // Disabling also hides the note; enabling again does not reopen it.
            NoteManager.getInstance().hide();
        }
        // Both view flags always receive the same value.
        noteBtnView.setPermissionEnable(isEnable);
        noteBtnView.teaSetEnable(isEnable);
    }

    /**
     * Sets the base permission, which is kept apart from the enable state computed in
     * refreshEnableStatus.
     */
    public void setPermission(boolean hasPermission) {
        noteBtnView.setHasPermission(hasPermission);
    }

    public void clearAll() {
        removeMessageListener();
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
    }

    /**
     * 获取权限信息
     */
    private void registerMessageListener() {
        ContextMessage.addMessageListener(messageListener);
    }

    private void removeMessageListener() {
        ContextMessage.removeMessageListener(messageListener);
    }

    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {

            if ("ACTION_SYN_PERMISSION_CHANGE".equals(action)) { // socket 权限变更
                //刷新的信息
                SynPermissionBean permissionBean = GsonUtil.fromJson(SynPermissionBean.class, (String) data);
                if (permissionBean == null) return;
                // Stores the flag before refreshing, so refreshEnableStatus reads the new value.
                if (permissionBean.getType() == 7) { // 批注权限通道
                    isPermissionEnable = permissionBean.isOn();
                    refreshEnableStatus();
                }
                // 权限有变更
                if (lastPermission != null && lastPermission.synPermissionBeans != null) {
                    // Only the first bean with the same type is updated (break). If no full set
                    // has arrived yet, the change is applied to the flags but not cached.
                    for (SynPermissionBean bean : lastPermission.synPermissionBeans) {//刷新服务端权限bean
                        if (bean.getType() == permissionBean.getType()) {
                            bean.setOn(permissionBean.isOn());
                            break;
                        }
                    }
                }
            } else if ("action_syn_leave_hand_permission".equals(action)) {//通道更新权限
                // A null payload or one with no bean list leaves the flags unchanged, although
                // lastPermission is still overwritten.
                lastPermission = (LeaveChannelManager.LeaveHandPermission) data;
                if (lastPermission != null && lastPermission.synPermissionBeans != null) {
                    if (mRefreshRunnable != null) {
                        // The runnable runs before the type 7 flag is applied from this set.
                        mRefreshRunnable.run();
                    }
                    // 区分某通道权限
                    for (SynPermissionBean permissionBean : lastPermission.synPermissionBeans) {
                        // The loop has no break, so if several type 7 beans are present, each one
                        // refreshes and the last one decides.
                        if (permissionBean.getType() == 7) { // 批注权限通道
                            isPermissionEnable = permissionBean.isOn();
                            refreshEnableStatus();
                        }
                    }
                }
            }
        }
    };

    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void synState(OnSyncStatusHelper.SynState synState) {
            super.synState(synState);
            // Only SYN and COMMENT count as syncing; any other state clears isSync and may
            // re-enable the button.
            isSync = synState == OnSyncStatusHelper.SynState.SYN
                    || synState == OnSyncStatusHelper.SynState.COMMENT;
            refreshEnableStatus();
        }

        // Sync is driven only through synState; this boolean callback is ignored.
        @Override
        public void isSync(boolean isSync) {

        }
    };

}
