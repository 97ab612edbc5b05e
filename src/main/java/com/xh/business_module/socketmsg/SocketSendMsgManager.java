/*
 * Queues a teacher's outgoing socket sends onto one single-thread executor, so callers return at
 * once and sends go out one at a time in call order. Each public method wraps one
 * TeacherWebSocketHelper call in a task. The class is a lazily loaded singleton, so all callers
 * share that one queue.
 */
package com.xh.business_module.socketmsg;

import android.text.TextUtils;

import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 老师端发送Socket消息的管理类，消息在单个线程中依次发送
 */
public class SocketSendMsgManager {
    private static final String TAG = SocketSendMsgManager.class.getSimpleName();

    //单线程依次发送消息
    private Executor mSingleExecutor = Executors.newSingleThreadExecutor();


    private static class SocketSendMsgManagerInstance {
        private static final SocketSendMsgManager INSTANCE = new SocketSendMsgManager();
    }


    /**
     * The holder class is loaded on the first call, which creates the instance once.
     */
    public static SocketSendMsgManager getInstance() {
        return SocketSendMsgManagerInstance.INSTANCE;
    }


    private SocketSendMsgManager() {
    }


    /**
     * 老师给学生发送消息
     *
     * @param socketMessage
     * @param studentId
     */
    public void sendSocketMsgTeacherToStudent(SocketMessage socketMessage, int studentId) {
        // The message object is only used when the task runs, so changing it after this call can
        // change what gets sent.
        mSingleExecutor.execute(() -> {
            TeacherWebSocketHelper.getInstance().sendMsgTeacherToStudent(socketMessage, studentId);
        });
    }

    /**
     * 老师给多个学生发送消息
     *
     * @param socketMessage
     * @param studentStr
     */
    public void sendSocketMsgTeacherToMoreStudent(SocketMessage socketMessage, String studentStr) {
        mSingleExecutor.execute(() -> {
            TeacherWebSocketHelper.getInstance().sendMsgTeacherToMoreStudent(socketMessage, studentStr);
        });
    }


    /**
     * 有学生时发给该学生，否则发给所有人
     *
     * @param socketMessage
     * @param studentId
     */
    public void sendSocketMsgTeacherToServer(SocketMessage socketMessage, String studentId) {
        mSingleExecutor.execute(() -> {
            // A null or empty studentId sends to all connected students instead of one.
            if (!TextUtils.isEmpty(studentId)) {
                TeacherWebSocketHelper.getInstance().sendMsgTeacherToStudent(socketMessage, studentId);
            } else {
                TeacherWebSocketHelper.getInstance().sendMsgAll(socketMessage);
            }
        });
    }


    /**
     * 老师给所有连接进来的学生发送消息
     *
     * @param socketMessage msg
     */
    public void sendMsgTeacherToAll(SocketMessage socketMessage) {
        mSingleExecutor.execute(() -> {
            TeacherWebSocketHelper.getInstance().sendMsgAll(socketMessage);
        });
    }

}
