/*
 * Teacher-side singleton that listens to ContextMessage actions. When KeepSyncManager classifies
 * an action as a recover action, it takes the student ids from the extra, reads four switches from
 * ClassRoomPermissionManager and the menu's sync permissions, and sends them to those students
 * through LeaveChannelManager.sendSynPermission. All other actions are ignored. init and
 * clearListener add and remove the same lambda.
 */
package com.xh.business_module.leave;

import android.text.TextUtils;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.customview.SynPermissionMenu;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

/**
 * 老师端根据权限设置保持同步时同步指令
 */
public class TeaLeaveHandReceive {
    private final String TAG = TeaLeaveHandReceive.class.getSimpleName();
    private static volatile TeaLeaveHandReceive instance;
    /**
     * Built once per instance, so clearListener removes exactly the reference that init added.
     */
    private ContextMessage.IMessageListener mMessageListener = (action,extra) -> {
        if(KeepSyncManager.isRecoverAction(action) ){//保持同步相关事件
            HLog.d( TAG, " action=" + action );
            String stuId = KeepSyncManager.getRecoverActionUserIds( extra);
            // A null or empty id string ends the handler without sending anything.
            if(TextUtils.isEmpty(stuId)){//没有需要同步的学生
                return;
            }
            // The switches are read when each event arrives, so every recovery sends the current
            // settings rather than a cached copy.
            boolean handUp = ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowHangUp();
            boolean leavePermission = ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowLeave();
            boolean emojiPermission = ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowEmoji();
            boolean cropScreenPermission = ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowScreenView();

            HLog.d(TAG, "handUp:" + handUp + "leavePermission:" + leavePermission
                    + "cropScreenPermission:" + cropScreenPermission
                    +"emojiPermission:"+emojiPermission+"stuId:"+stuId);
            // Screenshot comes before emoji here, matching the parameter order of
            // sendSynPermission.
            LeaveChannelManager.sendSynPermission(SynPermissionMenu.getInstance().getSynPermissions(),handUp,leavePermission,cropScreenPermission,emojiPermission,stuId);
        }

    };

    public static TeaLeaveHandReceive getInstance() {
        if (instance == null) {
            synchronized (TeaLeaveHandReceive.class) {
                if (instance == null) {
                    instance = new TeaLeaveHandReceive();
                }
            }
        }
        return instance;
    }
    private TeaLeaveHandReceive() {

    }

    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
    }
    public void clearListener(){
        ContextMessage.removeMessageListener(mMessageListener);
    }
}
