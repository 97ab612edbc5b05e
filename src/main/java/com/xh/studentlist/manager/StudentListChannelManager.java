/*
 * Builds and sends the student-list socket messages between the teacher, the students and the big
 * screen. Each send method creates a fresh SocketMessage, sets one of the type codes 100–105 or an
 * ISocketCode open/close code, calls setMessageCreateStudentList, attaches a data bean where
 * needed, and hands the message to the StartServiceHelper singleton with the target's ID. Teacher
 * methods address one student or all students, while student methods read the teacher ID from
 * StudentClassRoomConfig. The codes must match what receivers switch on; StudentListStuManager
 * handles 100, 101 and 105.
 */
package com.xh.studentlist.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.studentlist.bean.CommunicateChannelBean;
import com.xh.studentlist.bean.StudentStateChannelBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 学生名单的信息通道管理者
 */
public class StudentListChannelManager {

    /**
     * 老师发送通话请求
     */
    public static final int MESSAGE_TEACHER_SEND_COMMUNICATE = 100;

    /**
     * 老师发送取消通话
     */
    public static final int MESSAGE_TEACHER_SEND_CANCEL = 101;

    /**
     * 学生发送确定通话
     */
    public static final int MESSAGE_STUDENT_SEND_CONFIRM_COMMUNICATE = 102;
    /**
     * 老师需要知道学生答题的状态
     */
    public static final int MESSAGE_TEACHER_SEND_GET_STUDENT_ANSWER_STATE = 103;
    /**
     * 学生发送自己答题的状态
     */
    public static final int MESSAGE_STUDENT_SEND_SELF_ANSWER_STATE = 104;

    /**
     * 老师发送消息，关注谁
     */
    public static final int MESSAGE_TEACHER_SEND_ATTENTION_STATE = 105;

    /**
     * Created on the first getInstance call. The manager keeps no per-call state, so every send
     * works from values passed in or read from the config singletons.
     */
    private static StudentListChannelManager instance;

    public static StudentListChannelManager getInstance(){
        if(instance == null){
            instance = new StudentListChannelManager();
        }
        return instance;
    }

    private static final String TAG = "StudentListChannelManager";

    private StudentListChannelManager(){}

    /**
     * 老师去获取学生答题的状态，stuId 为 -1 时发给所有学生
     */
    public void teacherSendGetStudentAnswerState(int stuId){
        HLog.d(TAG,"teacherSendCommunicateRequest:老师需要知道学生答题的状态 stuId=" + stuId);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(MESSAGE_TEACHER_SEND_GET_STUDENT_ANSWER_STATE);
        socketMessage.setMessageCreateStudentList();
        // -1 is the broadcast sentinel. For example, teacherSendGetStudentAnswerState(-1) goes to
        // every student through sendMsgTeacherToAll, while teacherSendGetStudentAnswerState(7)
        // goes only to student 7.
        if(stuId == -1){
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }else {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage,stuId);
        }
    }

    /**
     * 老师发送通话请求
     */
    public void teacherSendCommunicateRequest(int stuId) {
        HLog.d(TAG,"teacherSendCommunicateRequest:老师发送通话请求 stuId=" + stuId);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(MESSAGE_TEACHER_SEND_COMMUNICATE);
        socketMessage.setMessageCreateStudentList();
        // Type 100 is what makes the student side open StudentCommunicateDialog; the student's
        // confirmation comes back as type 102.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage,stuId);
    }

    /**
     * 老师发送取消通话
     */
    public void teacherSendCancelCommunicate(int stuId) {
        HLog.d(TAG,"teacherSendCancelCommunicate:老师发送取消通话 stuId=" + stuId);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(MESSAGE_TEACHER_SEND_CANCEL);
        socketMessage.setMessageCreateStudentList();
        // On receipt, the student side dismisses the communicate dialog and shows a toast.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage,stuId);
    }

    /**
     * 老师发送关注消息
     */
    public void teacherSendAttentionState(int stuId) {
        HLog.d(TAG,"teacherSendCancelCommunicate:老师发送关注消息 stuId=" + stuId);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(MESSAGE_TEACHER_SEND_ATTENTION_STATE);
        socketMessage.setMessageCreateStudentList();
        // StudentListRequestManager calls this only after the server accepts a POST that sets
        // attention on the student, and the student side shows a toast for type 105.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage,stuId);
    }

    /**
     * 学生确定通话
     */
    public void studentSendConfirmCommunicate(){
        HLog.d(TAG,"studentSendConfirmCommunicate:学生确定通话");

        // The student's own ID and nickname come from StudentClassRoomConfig, so that config must
        // be populated before confirming. The bean tells the receiving side who accepted.
        CommunicateChannelBean communicateChannelBean = new CommunicateChannelBean(StudentClassRoomConfig.getInstance().getStudentId(),StudentClassRoomConfig.getInstance().getNickName());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(communicateChannelBean);
        socketMessage.setMessageType(MESSAGE_STUDENT_SEND_CONFIRM_COMMUNICATE);
        socketMessage.setMessageCreateStudentList();
        // The target is the teacher ID from the same config, not a parameter.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage,StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * 学生发送自己的状态
     */
    public void studentSendSelfState(StudentStateChannelBean studentStateChannelBean){
        HLog.d(TAG,"teacherSendCommunicateRequest:学生发送自己的状态");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(MESSAGE_STUDENT_SEND_SELF_ANSWER_STATE);
        // The caller builds the StudentStateChannelBean, and it is sent unchanged under type 104
        // to the configured teacher.
        socketMessage.setDataBean(studentStateChannelBean);
        socketMessage.setMessageCreateStudentList();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage,StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * 发送给大屏:开启名单
     */
    public void openStudentList() {
        HLog.d(TAG,"发送给大屏:开启名单");
        SocketMessage socketMessage = new SocketMessage();
        // Open and close use ISocketCode types rather than the 100–105 range. They still travel
        // through the teacher-to-student send, addressed to the big screen's user ID from
        // ClassRoomConfig.
        socketMessage.setMessageType(ISocketCode.MESSAGE_TEACHER_TO_SIMPLE_OPEN);
        socketMessage.setMessageCreateStudentList();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
    }

    /**
     * 发送给大屏:关闭名单
     */
    public void closeStudentList() {
        HLog.d(TAG,"发送给大屏:关闭名单");
        SocketMessage socketMessage = new SocketMessage();
        // Mirrors openStudentList, using the close code and the same big-screen target.
        socketMessage.setMessageType(ISocketCode.MESSAGE_TEACHER_TO_SIMPLE_CLOSE);
        socketMessage.setMessageCreateStudentList();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
    }
}
