/*
 * Sends the student's voice-answer signals to the teacher over the socket service. Each method
 * wraps a bean in a SocketMessage, tags it with a type code (1101 for record state, 1102 for an
 * ask-to-play, 1103 for a submitted answer) and calls setMessageCreateBYjj on it. It then sends
 * the message to the teacher id read from StudentClassRoomConfig at call time.
 */
package com.xh.audioanswer.stu.manager;

import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;

/**
 * 学生给教师发送信号
 */
public class StudentChannelSendManager {
    private static StudentChannelSendManager instance;

    public static StudentChannelSendManager getInstance() {
        if (instance == null) {
            instance = new StudentChannelSendManager();
        }
        return instance;
    }

    private StudentChannelSendManager() {

    }

    /**
     * 发送录音状态
     */
    public void sendRecordStateMsg(AudioAnswerRecordStateBean finishAnswerBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(finishAnswerBean);
        // The outgoing codes start at 1101, just above the 1001–1005 codes the receive side
        // handles from the teacher.
        socketMessage.setMessageType(1101);
        socketMessage.setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * 发送请求播放录音答案的信号
     */
    public void sendAskPlayMsg(AskPlayBean askPlayBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(askPlayBean);
        socketMessage.setMessageType(1102);
        socketMessage.setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());

    }

    /**
     * Tells the teacher about a submitted answer over the socket. This is separate from the HTTP
     * submit in AudioAnswerReqManager.
     */
    public void sendAudioAnswerMsg(SubmitAudioAnswerBean audioAnswerBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(audioAnswerBean);
        socketMessage.setMessageType(1103);
        socketMessage.setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }

}
