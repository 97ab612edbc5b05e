/*
 * Builds and sends every socket message the teacher emits during an audio answer session. Each
 * method follows the same four steps: create a SocketMessage, set a string or bean payload, set a
 * type code and call setMessageCreateBYjj. It then hands the message to StartServiceHelper, either
 * broadcast to all students or addressed to one student id. Start and close use named ISocketCode
 * constants, while the other messages use literal type codes that receivers must match. Apart from
 * the singleton the class holds no state.
 */
package com.xh.audioanswer.tea.manager;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;

/**
 * 教师发送音答所需要的所有消息
 */
public class TeacherChannelSendManager {

    /**
     * Created lazily on the first getInstance call and reused afterward.
     */
    private static TeacherChannelSendManager instance;

    private TeacherChannelSendManager() {
    }

    public static TeacherChannelSendManager getInstance() {
        if (instance == null) {
            instance = new TeacherChannelSendManager();
        }
        return instance;
    }

    /**
     * 发送开始音答的消息
     *
     * @param audioAnswerId 音答栈ID
     */
    public void sendAudioAnswerStartMsg(String audioAnswerId) {
        SocketMessage message = new SocketMessage();
        // The session id travels as the raw string payload; TeacherAudioAnswerManager sends this
        // only after its layout is built.
        message.setDataString(audioAnswerId);
        message.setMessageType(ISocketCode.CODE_AUDIO_ANSWER_CREATE_ANSWER);
        message.setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * 发送邀请学生回答的消息
     *
     * @param bean  邀请回答对象
     * @param stuId 学生ID
     */
    public void sendInviteAnswerMsg(AudioAnswerInviteBean bean, int stuId) {
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        // Literal type code; the receiving side must use the same number to recognise an
        // invitation.
        message.setMessageType(1001);
        message.setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, stuId);
    }

    /**
     * 关闭学生回答界面的消息
     *
     * @param textAnswerId 答题ID
     */
    public void stopAnswerMsg(String textAnswerId) {
        SocketMessage message = new SocketMessage();
        message.setDataString(textAnswerId);
        // Broadcast to all students, although it names a single answer id.
        message.setMessageType(1002);
        message.setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * 开始或停止预览的消息
     *
     * @param bean 预览音答对象
     */
    public void startOrStopPreviewMsg(AudioAnswerPreviewBean bean) {
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        // Uses the same type code as the single-student overload below; the two differ only in who
        // receives the message.
        message.setMessageType(1003);
        message.setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * 向指定学生发送开始或停止预览的消息
     *
     * @param bean  预览音答对象
     * @param stuId 学生Id
     */
    public void startOrStopPreviewMsg(AudioAnswerPreviewBean bean, int stuId) {
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        message.setMessageType(1003);
        message.setMessageCreateBYjj();
        // Reaches only stuId, for one student's preview.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message,stuId);
    }

    /**
     * 关闭整个音笔答的消息
     *
     * @param textAnswerId 答题ID
     */
    public void closeAudioAnswerMsg(String textAnswerId) {
        SocketMessage message = new SocketMessage();
        message.setDataString(textAnswerId);
        // TeacherAudioAnswerManager sends this after a successful close request and its local
        // cleanup.
        message.setMessageType(ISocketCode.CODE_AUDIO_ANSWER_CLOSE_ANSWER);
        message.setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * 通知对应学生登陆他的自我答案界面
     *
     * @param restoreSelfAnswerBean 恢复自我答案的辅助类
     */
    public void sendStudentSelfInfo(RestoreSelfAnswerBean restoreSelfAnswerBean) {
        SocketMessage message = new SocketMessage();
        message.setDataBean(restoreSelfAnswerBean);
        message.setMessageType(1004);
        message.setMessageCreateBYjj();
        // The target comes from the bean's own getStuId, so the bean must carry the student id
        // before this call.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, restoreSelfAnswerBean.getStuId());
    }

    /**
     * 发送给指定学生是当前音笔答正在进行的音答流程
     *
     * @param audioAnswerId 音答栈ID
     * @param stuId         学生ID
     */
    public void sendShowAudioAnswerLayout(String audioAnswerId, int stuId) {
        SocketMessage message = new SocketMessage();
        message.setDataString(audioAnswerId);
        // Tells one student, by id, which session is running, with the session id as the string
        // payload.
        message.setMessageType(1005);
        message.setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, stuId);
    }

}
