/*
 * Builds the permission message a teacher sends to students. It packs the hand-raise,
 * message-board, screenshot and emoji flags, plus a list of SynPermissionBean, into a
 * LeaveHandPermission. That payload is wrapped as a CODE_SYN_LEAVE_HAND_PERMISSION socket message
 * and sent to the students named by stuId. On the student side StuLeaveHandReceive parses the data
 * back into this same class, so both ends must keep its fields in step.
 */
package com.xh.business_module.leave;

import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;

/**
 * 告知学生是否显示留言板  有各种权限等
 */
public class LeaveChannelManager {


    private static final String TAG = LeaveChannelManager.class.getSimpleName();

    /**
     * handUp becomes the handPermission field. stuId is passed through unchanged as the target of
     * the multi-student send; TeaLeaveHandReceive supplies it from KeepSyncManager's
     * recover-action ids.
     */
    public static final void sendSynPermission(
            List<SynPermissionBean> synPermissionBeans,
            boolean handUp
            , boolean leavePermission,
            boolean cropScreenPermission,
            boolean emojiPermission,
            String stuId){

        HLog.d(TAG, "sendPermission");
        SocketMessage message = new SocketMessage();
        LeaveHandPermission permission = new LeaveHandPermission(handUp
                ,leavePermission,cropScreenPermission,emojiPermission);
        // The list is not part of the constructor and is assigned directly. Whatever the caller
        // passes, null included, goes into the payload.
        permission.synPermissionBeans = synPermissionBeans;
        message.setDataBean(permission);
        message.setMessageType(ISocketCode.CODE_SYN_LEAVE_HAND_PERMISSION);
        message.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, stuId);
    }

    public static class LeaveHandPermission {
        //是否拥有举手权限
        public boolean handPermission;
        //是否拥有留言权限
        public boolean leavePermission;
        //是否拥有截屏权限
        public boolean cropScreenPermission;
        //是否拥有表情权限
        public boolean emojiPermission;

        public List<SynPermissionBean>  synPermissionBeans;

        /**
         * Parameter order is hand, leave, screenshot, emoji; callers must keep the screenshot and
         * emoji booleans in that order.
         */
        public LeaveHandPermission( boolean handPermission,  boolean leavePermission,
                                    boolean  cropScreenPermission, boolean emojiPermission) {
            this.handPermission = handPermission;
            this.leavePermission = leavePermission;
            this.cropScreenPermission = cropScreenPermission;
            this.emojiPermission = emojiPermission;
        }
    }

}
