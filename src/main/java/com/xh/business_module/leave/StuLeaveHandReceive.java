/*
 * Student-side singleton that listens on MessageHandleForDefaultHelper for
 * CODE_SYN_LEAVE_HAND_PERMISSION socket messages. It parses each one's data into
 * LeaveChannelManager.LeaveHandPermission and reposts it through ContextMessage under
 * "action_syn_leave_hand_permission". init and clearListener add and remove the same listener
 * instance.
 */
package com.xh.business_module.leave;

import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class StuLeaveHandReceive {

    private static volatile StuLeaveHandReceive instance;
    public static StuLeaveHandReceive getInstance() {
        if (instance == null) {
            // Locks on LeaveHandManager.class rather than this class, so the first creation shares
            // that lock with LeaveHandManager.getInstance.
            synchronized (LeaveHandManager.class) {
                if (instance == null) {
                    instance = new StuLeaveHandReceive();
                }
            }
        }
        return instance;
    }



    private StuLeaveHandReceive() {

    }

    /**
     * Calling init again without clearListener in between passes the same listener object to the
     * helper a second time.
     */
    public void init() {
        //作为学生端处理行为
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    public void clearListener(){
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }
    //同步学生的留言板的权限
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            // Returns true only for the permission type; every other message type returns false
            // untouched.
            boolean handled = false;
            String data = message.getData();
            switch (message.getType()){
                case ISocketCode.CODE_SYN_LEAVE_HAND_PERMISSION://留言板的权限是同步的
                    // The payload is read as the same class the teacher side fills in
                    // LeaveChannelManager.sendSynPermission.
                    LeaveChannelManager.LeaveHandPermission permission = GsonUtil.fromJson(
                            LeaveChannelManager.LeaveHandPermission.class, data);
                    ContextMessage.sendMsg("action_syn_leave_hand_permission",
                            permission);
                    handled =  true;
                    break;
            }
            return handled;
        }
    };
}
