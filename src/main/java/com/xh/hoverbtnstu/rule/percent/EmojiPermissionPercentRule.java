/*
 * Keeps the doubt, happy and emoji buttons, plus the split view for the permission flag, in step
 * with classroom emoji permissions driven by ContextMessage broadcasts. One listener handles three
 * keys: a JSON single-permission change, a full hand-raise permission snapshot, and a prompt to
 * re-read the switch from ClassRoomPermissionManager. setPermission sets whether the views are
 * permitted, while setTeaEnable applies the on flag of type 5 entries to the three buttons. The
 * listener stays registered from construction until clearAll.
 */
package com.xh.hoverbtnstu.rule.percent;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.hoverbtnstu.view.btn.DoubtBtnView;
import com.xh.hoverbtnstu.view.btn.EmojiBtnView;
import com.xh.hoverbtnstu.view.btn.HappyBtnView;
import com.xh.hoverbtnstu.view.btn.SplitView;

/**
 * @Description 表情权限规则
 */
public class EmojiPermissionPercentRule {

    private DoubtBtnView mDoubtBtnView;
    private HappyBtnView mHappyBtnView;
    private EmojiBtnView mEmojiBtnView;
    private SplitView mSplitView;
    private Runnable mRefreshRunnable;
    /**
     * Latest hand-raise snapshot, kept so later single-entry changes can be merged into its list;
     * null until that message first arrives.
     */
    private LeaveChannelManager.LeaveHandPermission lastPermission;
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object value) {
            if ("ACTION_SYN_PERMISSION_CHANGE".equals(key)) {
                // The value must be a JSON String here, otherwise the cast throws; a null parse
                // result is simply ignored.
                SynPermissionBean synPermissionBean = GsonUtil.fromJson(SynPermissionBean.class, (String) value);
                if (synPermissionBean != null) {
                    // Type 5 drives the teacher enable flag, but a change of any type is still
                    // merged into the snapshot below.
                    if (synPermissionBean.getType() == 5) {
                        setTeaEnable(synPermissionBean.isOn());
                    }
                    if (lastPermission != null) {
                        // Updates in place the first entry whose type matches; with no match
                        // nothing is added. Example: snapshot types 2, 5, 7 and a change of type 5
                        // to off flips only the type 5 entry.
                        for (SynPermissionBean bean : lastPermission.synPermissionBeans) {
                            if (bean.getType() == synPermissionBean.getType()) {
                                bean.setOn(synPermissionBean.isOn());
                                break;
                            }
                        }
                    }
                }
            } else if ("action_syn_leave_hand_permission".equals(key)) {//监测举手权限变化
                // Replaces the snapshot wholesale; the value must be a LeaveHandPermission, and a
                // null value fails on the field read just after.
                lastPermission = (LeaveChannelManager.LeaveHandPermission) value;
                setPermission(lastPermission.emojiPermission);
                // The refresh is requested right after the permission flag is set, before the
                // teacher flags below are applied.
                if (mRefreshRunnable != null) {
                    mRefreshRunnable.run();
                }
                // Every type 5 entry is applied in list order, so if several exist the last one
                // wins.
                for (SynPermissionBean bean : lastPermission.synPermissionBeans) {
                    if (bean.getType() == 5) {
                        setTeaEnable(bean.isOn());
                    }
                }
            } else if ("action_change_emoji_permission".equals(key)) {
                // Reads the current switch instead of using the message value.
                setPermission(ClassRoomPermissionManager.getInstance()
                        .getSwitchInfo().isShowEmoji());
            }
        }
    };

    public EmojiPermissionPercentRule(DoubtBtnView doubtBtnView, HappyBtnView happyBtnView,
                                      EmojiBtnView emojiBtnView, SplitView splitView, Runnable refreshRunnable) {
        mDoubtBtnView = doubtBtnView;
        mHappyBtnView = happyBtnView;
        mEmojiBtnView = emojiBtnView;
        mSplitView = splitView;
        mRefreshRunnable = refreshRunnable;
        // Registered here and removed only in clearAll; the following setPermission seeds the
        // views from the current switch before any message comes.
        ContextMessage.addMessageListener(messageListener);
        setPermission(ClassRoomPermissionManager.getInstance()
                .getSwitchInfo().isShowEmoji());
    }

    public void setTeaEnable(boolean enable) {
        // Only the three buttons take the teacher flag; mSplitView follows setPermission alone.
        mDoubtBtnView.teaSetEnable(enable);
        mHappyBtnView.teaSetEnable(enable);
        mEmojiBtnView.teaSetEnable(enable);
    }

    public void setPermission(boolean hasPermission) {
        mDoubtBtnView.setHasPermission(hasPermission);
        mHappyBtnView.setHasPermission(hasPermission);
        mEmojiBtnView.setHasPermission(hasPermission);
        mSplitView.setHasPermission(hasPermission);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(messageListener);
    }

}
