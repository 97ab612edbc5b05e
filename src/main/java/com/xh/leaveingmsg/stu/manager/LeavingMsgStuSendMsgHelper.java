/*
 * Wraps a leaving-message bean in a socket message of type 1251 with default creation settings,
 * logs it, and sends it from the student to the currently synced teacher.
 */
package com.xh.leaveingmsg.stu.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class LeavingMsgStuSendMsgHelper {
    private static final String TAG = "LeavingMsgStuSendMsgHelper";

    public static void sendSocketMsg(LeavingMsgBean bean) {
        // The teacher id is read again on each call, so a change of synced teacher applies to the
        // next send.
        int synTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();

        SocketMessage msg = new SocketMessage();
        msg.setMessageType(1251);
        msg.setMessageCreateBDefault();
        msg.setDataBean(bean);

        HLog.d(TAG, "通道发送消息:" + bean);

        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, synTeaId);

    }
}
