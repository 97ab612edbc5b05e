/*
 * Static helpers that send a student's question actions to other classroom clients over the
 * socket. Each builds a NewWendaMsgBean stamped with the current student id, wraps it in a
 * SocketMessage of type 711 after the message defaults are applied, and sends it.
 */
package com.xh.new_wenda.stu.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.new_wenda.common.bean.NewWendaMsgBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class StuNewWenDaMsgHelper {

    //发送新的问题给所有端
    public static void sendNewQuestion(String taskId){
        NewWendaMsgBean newWendaMsgBean = new NewWendaMsgBean();
        // A new question sets the type field to 6, carries the task id, and goes out through
        // sendSocketMsgStudentToAll.
        newWendaMsgBean.setType(6);
        newWendaMsgBean.setOperationUserId(StudentClassRoomConfig.getInstance().getStudentId());
        newWendaMsgBean.setTaskId(taskId);
        SocketMessage msgBean = new SocketMessage();
        msgBean.setMessageCreateBDefault();
        msgBean.setDataBean(newWendaMsgBean);
        msgBean.setMessageType(711);
        StartServiceHelper.getInstance().sendSocketMsgStudentToAll(msgBean);
    }

    //发送对问题进行点赞
    public static void sendthumbsUpQuestion(String answerId){
        NewWendaMsgBean newWendaMsgBean = new NewWendaMsgBean();
        // The two like messages set status instead of type, 4 here and 5 in sendthumbsUpAnswer.
        // They carry the answer id and are sent through sendMsgTeacherToAll, not the student
        // sender used above.
        newWendaMsgBean.setStatus(4); //对问题进行点赞
        newWendaMsgBean.setAnswerId(answerId);
        newWendaMsgBean.setOperationUserId(StudentClassRoomConfig.getInstance().getStudentId());
        SocketMessage msgBean = new SocketMessage();
        msgBean.setMessageCreateBDefault();
        msgBean.setDataBean(newWendaMsgBean);
        msgBean.setMessageType(711);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(msgBean);
    }

    //发送对评论进行点赞
    public static void sendthumbsUpAnswer(String answerId){
        NewWendaMsgBean newWendaMsgBean = new NewWendaMsgBean();
        newWendaMsgBean.setStatus(5); //对评论进行了点赞
        newWendaMsgBean.setAnswerId(answerId);
        newWendaMsgBean.setOperationUserId(StudentClassRoomConfig.getInstance().getStudentId());
        SocketMessage msgBean = new SocketMessage();
        msgBean.setMessageCreateBDefault();
        msgBean.setDataBean(newWendaMsgBean);
        msgBean.setMessageType(711);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(msgBean);
    }
}
