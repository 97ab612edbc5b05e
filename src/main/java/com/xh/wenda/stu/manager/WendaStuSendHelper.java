/*
 * Builds and sends the student's Q&A socket messages. Each method wraps a bean or a plain id in a
 * SocketMessage, calls setMessageCreateBDefault, sets a numeric type and sends it through
 * StartServiceHelper, either to all students or to one target id. Types 801, 802 and 806 are the
 * ones WendaStuIMManager's default listener handles when they arrive.
 */
package com.xh.wenda.stu.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.wenda.common.bean.StuSocketAskAnswerBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class WendaStuSendHelper {
    /**
     * 学生 发起 提问
     */
    public static void sendStartAskAnswer(int stuId) {
        StuSocketAskAnswerBean bean = new StuSocketAskAnswerBean();
        bean.setStuId(stuId);
        // The current classroom desktop id travels with the asker's id.
        bean.setDesktopId(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());//课堂桌面id
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateBDefault();
        socketMessage.setType(801);

        StartServiceHelper.getInstance().sendSocketMsgStudentToAll(socketMessage);
    }

    /**
     * 发送抢答消息
     */
    public static void sendaskRushToAnswer(int teacherId, String stuName, String content) {
        // The four-argument constructor is positional, and each method fills it in a different
        // order; here the first argument is the teacher id and the second is empty.
        StuSocketAskAnswerBean bean = new StuSocketAskAnswerBean(teacherId, "", stuName, content);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateBDefault();
        socketMessage.setType(803);
        StartServiceHelper.getInstance().sendSocketMsgStudentToAll(socketMessage);
    }

    /**
     * 当前认可回答的同学  回复问题的学生
     *
     * @param stuId
     * @param answerContent    回复的内容
     * @param askContent       提问的内容
     * @param questionStuName  提问同学的姓名
     */
    public static void sendAskReply(int stuId, String answerContent, String askContent, String questionStuName) {
        StuSocketAskAnswerBean bean = new StuSocketAskAnswerBean(stuId, questionStuName, askContent, answerContent);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateBDefault();
        socketMessage.setType(802);
        StartServiceHelper.getInstance().sendSocketMsgStudentToAll(socketMessage);
    }

    /**
     * 截屏成功 通知老师
     */
    public static void stuSendScreenShotSuccess(int stuId, int teacherId) {
        SocketMessage socketMsgBean = new SocketMessage();
        // The data bean here is the bare student id, not a StuSocketAskAnswerBean.
        socketMsgBean.setDataBean(stuId);
        socketMsgBean.setMessageCreateBDefault();
        socketMsgBean.setType(805);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMsgBean, teacherId);
    }

    /**
     * 学生之间socket 感谢
     *
     * @param stuId
     * @param content
     */
    public static void stuSendThankSToStu(int stuId, String stuName, int desktopId, String content) {
        // The content goes in the second slot and the name in the fourth; the 806 handler toasts
        // getStuName, so the constructor's field mapping decides which text the receiver shows.
        StuSocketAskAnswerBean bean = new StuSocketAskAnswerBean(stuId, content, "", stuName);
        SocketMessage socketMsgBean = new SocketMessage();
        socketMsgBean.setDataBean(bean);
        socketMsgBean.setMessageCreateBDefault();
        socketMsgBean.setType(806);
        // Sent with the teacher-targeted call but addressed by desktopId.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMsgBean, desktopId);
    }

}
