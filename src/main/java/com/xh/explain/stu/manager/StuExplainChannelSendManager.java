/*
 * Builds and sends the socket messages for a student's explanation strokes. Each method creates a
 * SocketMessage, sets a numeric type and an optional payload, calls setMessageCreateBDefault and
 * hands it to StartServiceHelper. Most methods use the student-to-all channel.
 * sendRealGeometryStokesToPad uses the teacher-to-all channel instead, and
 * sendScreenOnRecoverStrokes sends only to the class teacher.
 */
package com.xh.explain.stu.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.explain.bean.ExplainStuStroksBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class StuExplainChannelSendManager {
    public static void sendRealStokes(ChannelStokesBean channelStokesBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(1168);
        socketMessage.setDataBean(channelStokesBean);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendSocketMsgStudentToAll(socketMessage);
    }

    public static void sendRealGeometryStokes(Gs gs) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(gs);
        socketMessage.setMessageType(1169);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendSocketMsgStudentToAll(socketMessage);
    }

    public static void sendRealAreaStokes(AreaStrokes areaStrokes) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(areaStrokes);
        socketMessage.setMessageType(1174);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendSocketMsgStudentToAll(socketMessage);
    }

    /**
     * Same payload kind as sendRealGeometryStokes, but with its own message type and sent through
     * sendMsgTeacherToAll.
     */
    public static void sendRealGeometryStokesToPad(Gs gs) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(gs);
        socketMessage.setMessageType(1165);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * No payload: receivers act on the message type alone, as with sendRevokeStroke.
     */
    public static void sendClearAllStokes() {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(1170);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendSocketMsgStudentToAll(socketMessage);
    }

    public static void sendRevokeStroke() {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(1176);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendSocketMsgStudentToAll(socketMessage);
    }

    /**
     * ExplainStuManager calls this when the screen is unlocked during an explanation. The payload
     * holds this device's student id, and both ids come from StudentClassRoomConfig, so a
     * recipient knows whose strokes to return.
     */
    public static void sendScreenOnRecoverStrokes() {
        SocketMessage socketMessage = new SocketMessage();
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();

        ExplainStuStroksBean explainStuStroksBean = new ExplainStuStroksBean(studentId);
        socketMessage.setDataBean(explainStuStroksBean);

        socketMessage.setMessageType(1172);
        socketMessage.setMessageCreateBDefault();

        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, teacherId);
    }
}
