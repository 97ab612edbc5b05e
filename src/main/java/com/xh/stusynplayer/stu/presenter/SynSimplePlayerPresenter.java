/*
 * Turns the student's playback actions into socket messages for the teacher side. Each send method
 * builds a fresh SocketMessage whose data is a SpeedBean with a single field set. It then tags the
 * message with its own type, calls setMessageCreateByWwz, logs it and hands it to
 * StartServiceHelper. Speed goes out on the broadcast path, while play state and progress go to
 * one teacher user.
 */
package com.xh.stusynplayer.stu.presenter;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.synplayer.bean.SpeedBean;
import com.xh.common.log.HLog;
import com.xh.stusynplayer.stu.ui.ISynStuPlayerView;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class SynSimplePlayerPresenter extends SynStuPlayerPresenter implements ISynSimplePlayerPresenter {

    private final static String TAG = "SynSimplePlayerPresenter";

    public SynSimplePlayerPresenter(ISynStuPlayerView view) {
        super(view);
    }

    /**
     * 发送 速率 speed 给老师端（消息类型 618）
     */
    @Override
    public void sendSpeedToPad(float speed) {
        // A new message and a new bean are made on every call, so no state is shared between
        // sends; only the speed field of the bean is filled.
        SocketMessage socketMessage = new SocketMessage();

        SpeedBean speedBean = new SpeedBean();
        speedBean.setSpeed(speed);

        socketMessage.setDataBean(speedBean);
        socketMessage.setMessageType(618);
        socketMessage.setMessageCreateByWwz();

        HLog.d(TAG, "发送的speed 消息：" + socketMessage);

        // This uses the teacher-to-all path, unlike the other two sends, so no teacher user id is
        // looked up.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 发送 开始 停止 给老师端（消息类型 618001）
     */
    @Override
    public void sendStateToPad(boolean isPlaying) {
        // The id is read on each call, so the target follows whatever teacher id the classroom
        // config holds at send time.
        int  teacherUserId = StudentClassRoomConfig.getInstance().getSynTeaId();
        SocketMessage socketMessage = new SocketMessage();

        SpeedBean speedBean = new SpeedBean();
        speedBean.setPlay(isPlaying);

        socketMessage.setDataBean(speedBean);
        socketMessage.setMessageType(618001);
        socketMessage.setMessageCreateByWwz();

        HLog.d(TAG, "发送的playState 消息：" + socketMessage);

        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, teacherUserId);
    }

    /**
     * 发送 进度 给老师端（消息类型 618002）
     */
    @Override
    public void sendProgressToPad(int progress) {

        int  teacherUserId = StudentClassRoomConfig.getInstance().getSynTeaId();

        SocketMessage socketMessage = new SocketMessage();

        SpeedBean speedBean = new SpeedBean();
        // Only progress is set on the bean; the activity passes the seek bar's position once a
        // drag ends.
        speedBean.setProgress(progress);

        socketMessage.setDataBean(speedBean);
        socketMessage.setMessageType(618002);
        socketMessage.setMessageCreateByWwz();

        HLog.d(TAG, "发送的progress 消息：" + socketMessage);

        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, teacherUserId);
    }
}
