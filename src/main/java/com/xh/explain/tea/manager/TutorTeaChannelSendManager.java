/*
 * Builds socket messages for an explanation session on the teacher side and sends them through
 * StartServiceHelper, either to every client or to the student ids given. Each sender creates a
 * fresh SocketMessage, attaches the payload bean, sets a fixed integer type and calls
 * setMessageCreateBDefault before handing the message off. Receivers use that type to tell the
 * payloads apart. The broadcast senders run on the caller's thread, while the per-student senders
 * move the work to Utils.mostExecutor and return at once. No state is kept between calls.
 */
package com.xh.explain.tea.manager;

import android.util.Log;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.explain.bean.ExplainAllStrokesBean;
import com.xh.explain.bean.SynChangedExplainBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Description: 讲解 老师向学生端发送通道数据
 */
public class TutorTeaChannelSendManager {
    /**
     * Tag for both the HLog and the android Log output in this class.
     */
    private static final String TAG = "TeaChannelSendManager";

    /**
     * 发消息-开启讲解
     */
    public static void sendExplainStatus(SynChangedExplainBean synChangedExplainBean) {
        // The null check only protects the log line; the bean itself is passed to setDataBean as
        // it is.
        HLog.d(TAG, "讲解 开启讲解 synChangedExplainBean: " + (synChangedExplainBean == null ? "null" : synChangedExplainBean.toString()));
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(synChangedExplainBean);
        // Type 1162 is also used by sendRecoverToStu, which differs only in setting the recover
        // flag and in sending to chosen students instead of to all.
        socketMessage.setMessageType(1162);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 发消息-挂断讲解
     */
    public static void sendStopExplain(SynChangedExplainBean synChangedExplainBean) {
        HLog.d(TAG, "讲解 挂断讲解 ");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(synChangedExplainBean);
        socketMessage.setMessageType(1163);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 发消息-单独学生 老师的恢复消息发送
     */
    public static void sendRecoverToStu(final SynChangedExplainBean synChangedExplainBean, final String stuId) {
        // The message is built and sent later on Utils.mostExecutor, so the bean is read on
        // another thread after this method has returned.
        Utils.mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HLog.d(TAG, "讲解 单独学生恢复 stuId: " + stuId + " synChangedExplainBean： " + synChangedExplainBean.toString());
                // The recover flag is set on a new bean built from the passed one, not on the
                // caller's instance.
                SynChangedExplainBean synChangedExplainBeanRecover = new SynChangedExplainBean(synChangedExplainBean);
                synChangedExplainBeanRecover.setRecoverMode(true);
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(synChangedExplainBeanRecover);
                socketMessage.setMessageType(1162);
                socketMessage.setMessageCreateBDefault();
                //发送给指定学生的恢复消息
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, stuId);
            }
        });

    }

    /**
     * 实时笔迹
     */
    public static void sendRealStokes(ChannelStokesBean channelStokesBean) {
        SocketMessage socketMessage = new SocketMessage();
        // TutorTeaExplainIMManager dispatches incoming 1164 with its flag set to true and the
        // paired type 1168 with false.
        socketMessage.setMessageType(1164);
        socketMessage.setDataBean(channelStokesBean);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 实时几何图形
     */
    public static void sendRealGeometryStokes(Gs geometryStrokes) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(geometryStrokes);
        // Geometry shapes travel under their own type, 1165, so receivers parse them as Gs rather
        // than as ordinary strokes.
        socketMessage.setMessageType(1165);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }
    /**
     * 实时区域笔迹
     */
    public static void sendRealAreaStokes(AreaStrokes areaStokes) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(areaStokes);
        // Area strokes use type 1173 and carry an AreaStrokes payload.
        socketMessage.setMessageType(1173);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }
    /**
     * 老师发送到学生
     *
     * @param stokes 包含区域坐标、画笔、橡皮等的笔迹集合
     * @param stuId  学生的id 单个给哪个学生发
     */
    public static void sendTeaAllStokes(final ExplainAllStrokesBean stokes, final String stuId) {
        Log.d(TAG, "讲解 sendTeaAllStokes: 发送老师的所有笔迹");
        // The full stroke set goes only to stuId, on the executor, so the caller must not change
        // the stroke bean after this call.
        Utils.mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(stokes);
                // Incoming 1166 is accepted by TutorTeaExplainIMManager and marked handled with no
                // further work.
                socketMessage.setMessageType(1166);
                socketMessage.setMessageCreateBDefault();
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, stuId);
            }
        });

    }

    /**
     * 老师给其他端发
     */
    public static void sendAllStokesToAll(ExplainAllStrokesBean stokes, int messageType) {
        // Unlike the other senders, the message type comes from the caller, and the broadcast runs
        // on the caller's thread.
        Log.d(TAG, "讲解 sendTeaAllStokes: 发送老师的所有笔迹");

        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(stokes);
        socketMessage.setMessageType(messageType);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 发送学生所有笔迹
     */
    public static void sendStuAllStokes(final ExplainAllStrokesBean stokes, final String stuId) {
        Log.d(TAG, "讲解 sendStuAllStokes: 发送学生的所有笔迹");
        // The student stroke set goes under type 1171 to the given student only, using the same
        // executor pattern as sendTeaAllStokes.
        Utils.mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(stokes);
                socketMessage.setMessageType(1171);
                socketMessage.setMessageCreateBDefault();
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, stuId);
            }
        });
    }

    /**
     * 清除所有的笔迹
     */
    public static void sendClearAllStokes() {
        Log.d(TAG, "讲解 sendClearAllStokes: 清除所有笔迹");
        SocketMessage socketMessage = new SocketMessage();
        // No data bean is attached; the type alone carries the clear command.
        socketMessage.setMessageType(1167);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 老师端撤销笔记的同步
     */
    public static void revokeStrokesAction() {
        Log.d(TAG, "讲解 revokeStrokesAction: 老师撤销一次笔记");
        SocketMessage socketMessage = new SocketMessage();
        // No payload is sent, so each revoke message stands for one undo step. The receiver maps
        // 1175 to revokeStroke(true).
        socketMessage.setMessageType(1175);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }
}
