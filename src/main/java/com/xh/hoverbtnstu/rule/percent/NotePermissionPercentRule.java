/*
 * Controls the note button from two sources: type 7 permission entries arriving through
 * ContextMessage, and the sync state from OnSyncStatusHelper. Each source updates its own flag,
 * isPermissionEnable or isSync, and then refreshEnableStatus combines both, hiding the note and
 * disabling the button only while syncing without permission. setPermission sets a separate
 * permission flag on the button from ClassRoomPermissionManager, once at construction. Both
 * listeners are added in the constructor and removed by clearAll.
 */
package com.xh.hoverbtnstu.rule.percent;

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
 * @Description 笔记本权限规则
 */
public class NotePermissionPercentRule {
    private static final String TAG = "NotePermissionPercentRu";

    private NoteBtnView noteBtnView;
    private Runnable mRefreshRunnable;
    private LeaveChannelManager.LeaveHandPermission lastPermission;
    //是否有笔记本权限
    private boolean isPermissionEnable = true;
    /**
     * Starts false and is set only by the synState callback.
     */
    private boolean isSync;

    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object value) {
            if ("ACTION_SYN_PERMISSION_CHANGE".equals(key)) {
                // Needs a JSON String value or the cast throws; a null result is ignored.
                SynPermissionBean synPermissionBean = GsonUtil.fromJson(SynPermissionBean.class, (String) value);
                if (synPermissionBean != null) {
                    // Type 7 entries update the permission flag and recompute availability at
                    // once.
                    if (synPermissionBean.getType() == 7) {
                        isPermissionEnable = synPermissionBean.isOn();
                        refreshEnableStatus();
                    }
                    if (lastPermission != null) {
                        // Merges the change into the stored snapshot by matching type; only the
                        // first match is updated.
                        for (SynPermissionBean bean : lastPermission.synPermissionBeans) {
                            if (bean.getType() == synPermissionBean.getType()) {
                                bean.setOn(synPermissionBean.isOn());
                                break;
                            }
                        }
                    }
                }
            } else if ("action_syn_leave_hand_permission".equals(key)) {//监测举手权限变化
                // The value must be a LeaveHandPermission; this branch sets no hasPermission flag
                // and only requests a refresh before re-reading type 7 entries.
                lastPermission = (LeaveChannelManager.LeaveHandPermission) value;
                if (mRefreshRunnable != null) {
                    mRefreshRunnable.run();
                }
                // Each type 7 entry recomputes availability, so the last one in the list wins.
                for (SynPermissionBean bean : lastPermission.synPermissionBeans) {
                    if (bean.getType() == 7) {
                        isPermissionEnable = bean.isOn();
                        refreshEnableStatus();
                    }
                }
            }
        }
    };

    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void synState(OnSyncStatusHelper.SynState status) {
            super.synState(status);
            // Only SYN and COMMENT count as syncing; any other state, null included, clears
            // isSync.
            isSync = status == OnSyncStatusHelper.SynState.SYN ||
                    status == OnSyncStatusHelper.SynState.COMMENT;
            refreshEnableStatus();
        }

        @Override
        public void isSync(boolean isSync) {

        }
    };

    public NotePermissionPercentRule(NoteBtnView noteBtnView, Runnable refreshRunnable) {
        this.noteBtnView = noteBtnView;
        mRefreshRunnable = refreshRunnable;
        ContextMessage.addMessageListener(messageListener);

        // Registered here and removed in clearAll together with the message listener.
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
        // Seeds the button's permission from the current switch, independent of the enable flag
        // computed in refreshEnableStatus.
        setPermission(ClassRoomPermissionManager.getInstance()
                .getSwitchInfo().isShowNote());

    }

    /**
     * 判断笔记本是否可用
     */
    public void refreshEnableStatus() {
        Log.d(TAG, "refreshEnableStatus: isPermissionEnable: " + isPermissionEnable + " isSync: " + isSync);
        //同步中且没有权限时设置为不可用
        boolean enable = isPermissionEnable || !isSync;
        //如果当前不可用要关闭笔记本
        if (!enable) NoteManager.getInstance().hide();
        // The same flag goes to both setters, so the button's permission-enable and teacher-enable
        // states always match after a refresh.
        noteBtnView.setPermissionEnable(enable);
        noteBtnView.teaSetEnable(enable);
    }

    /**
     * 权限设置
     */
    public void setPermission(boolean hasPermission) {
        noteBtnView.setHasPermission(hasPermission);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(messageListener);
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
    }

}
