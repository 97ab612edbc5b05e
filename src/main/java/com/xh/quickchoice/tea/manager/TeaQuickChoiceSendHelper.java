/*
 * Builds teacher-side quick-choice socket messages and hands them to StartServiceHelper for
 * delivery. Each method wraps its payload in a new SocketMessage, stamps a fixed message type code
 * and applies the default creation settings. All methods broadcast to every student except
 * sendRecovery, which can target a subset of users.
 */
package com.xh.quickchoice.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.quickchoice.common.bean.QuickChoiceChannel;
import com.xh.quickchoice.common.bean.QuickChoiceInfo;
import com.xh.quickchoice.common.bean.RecoveryBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class TeaQuickChoiceSendHelper {

    private static final String TAG = "TeaQuickChoiceSendHelper";

    public static void sendOpen(QuickChoiceInfo start) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(start);
        socketMessage.setMessageType(90001);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    public static void sendClose(QuickChoiceInfo quick) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(quick);
        socketMessage.setMessageType(90002);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    public static void sendUpdateTopic(QuickChoiceInfo quickBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(quickBean);
        socketMessage.setMessageType(90003);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Same pattern as sendOpen, with a TempStopInfo bean as the payload.
     */
    public static final void sendTempStop(QuickChoiceChannel.TempStopInfo tempStopInfo) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(tempStopInfo);
        socketMessage.setMessageType(90008);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Unlike the other senders, the payload is a plain string rather than a bean: for example,
     * index 3 is sent as the data "3".
     */
    public static final void sendCancelStop(int stopIndex) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setData(String.valueOf(stopIndex));
        socketMessage.setMessageType(90009);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    public static final void sendRecovery(RecoveryBean recoveryBean, String userIds) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(recoveryBean);
        socketMessage.setMessageType(90010);
        socketMessage.setMessageCreateBDefault();
        // TextUtils.isEmpty is true for both null and "", so either value broadcasts to everyone;
        // any other string is handed over as the target user id list, such as the ids that arrive
        // with a recover action.
        if (!TextUtils.isEmpty(userIds)) {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, userIds);
        } else {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }
    }
}
