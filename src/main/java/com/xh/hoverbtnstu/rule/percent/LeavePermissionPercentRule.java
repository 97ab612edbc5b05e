/*
 * Keeps the message button in step with leave-message permissions through ContextMessage
 * broadcasts. One listener handles a JSON single-permission change, a full hand-raise permission
 * snapshot, and a prompt to re-read the switch from ClassRoomPermissionManager. setPermission sets
 * whether the button is permitted, and setTeaEnable applies the on flag of type 2 entries. The
 * listener is added in the constructor and removed by clearAll.
 */
package com.xh.hoverbtnstu.rule.percent;

import android.text.TextUtils;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.hoverbtnstu.view.btn.MessageBtnView;

/**
 * @Description 留言权限规则
 */
public class LeavePermissionPercentRule {

    private MessageBtnView mMessageBtnView;
    private Runnable mRefreshRunnable;
    /**
     * Latest hand-raise snapshot; null until that message arrives, and later single changes are
     * merged into its list.
     */
    private LeaveChannelManager.LeaveHandPermission lastPermission;
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object value) {
            if ("ACTION_SYN_PERMISSION_CHANGE".equals(key)) {
                // Needs a JSON String value or the cast throws; a null parse result is ignored.
                SynPermissionBean synPermissionBean = GsonUtil.fromJson(SynPermissionBean.class, (String) value);
                if (synPermissionBean != null) {
                    // Only type 2 changes the teacher flag, yet any type is merged into the
                    // snapshot below.
                    if (synPermissionBean.getType() == 2) {
                        setTeaEnable(synPermissionBean.isOn());
                    }
                    if (lastPermission != null) {
                        // Updates only the first entry with the same type; an unknown type adds
                        // nothing.
                        for (SynPermissionBean bean : lastPermission.synPermissionBeans) {
                            if (bean.getType() == synPermissionBean.getType()) {
                                bean.setOn(synPermissionBean.isOn());
                                break;
                            }
                        }
                    }
                }
            } else if ("action_syn_leave_hand_permission".equals(key)) {//监测举手权限变化
                // The value must be a LeaveHandPermission; a null value fails when its fields are
                // read.
                lastPermission = (LeaveChannelManager.LeaveHandPermission) value;
                setPermission(lastPermission.leavePermission);
                // Refresh is requested after the permission is applied and before the teacher
                // flags below.
                if (mRefreshRunnable != null) {
                    mRefreshRunnable.run();
                }
                // All type 2 entries are applied in order, so the last one decides.
                for (SynPermissionBean bean : lastPermission.synPermissionBeans) {
                    if (bean.getType() == 2) {
                        setTeaEnable(bean.isOn());
                    }
                }
            } else if (TextUtils.equals(key, "ACTION_CHANGE_LEAVE_PERMISSION")) {
                // Re-reads the switch rather than trusting the message value.
                setPermission(ClassRoomPermissionManager.getInstance()
                        .getSwitchInfo().isShowLeave());
            }
        }
    };

    public LeavePermissionPercentRule(MessageBtnView messageBtnView, Runnable refreshRunnable) {
        mMessageBtnView = messageBtnView;
        mRefreshRunnable = refreshRunnable;
        ContextMessage.addMessageListener(messageListener);
        // Seeds the button from the current switch so it is correct before any message.
        setPermission(ClassRoomPermissionManager.getInstance()
                .getSwitchInfo().isShowLeave());
    }

    /**
     * 老师端同步状态展示
     */
    public void setTeaEnable(boolean enable) {
        mMessageBtnView.teaSetEnable(enable);
    }

    public void setPermission(boolean hasPermission) {
        mMessageBtnView.setHasPermission(hasPermission);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(messageListener);
    }

}
