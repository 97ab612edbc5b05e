/*
 * Runs a loop on the IntentService worker thread for as long as executeTag stays true. Each pass
 * counts twelve half-second sleeps and then, if the teacher socket reports online, broadcasts a
 * keep-sync message to all students. The static syncTick is shared with sendHeartbeat, which skips
 * a send to a single student when a broadcast is only a few ticks away. onDestroy clears
 * executeTag, so the loop returns at its next check, and reports the stopped status to
 * KeepSyncManager.
 */
package com.xh.business_module.keepsync;

import android.app.IntentService;
import android.content.Intent;

import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.ZhLog;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 保持同步检查
 */
public class KeepSyncIntentService extends IntentService {

    public final static String KEEPSYNC_SERVICE_ACTION = "keepsync_service_action";

    /**
     * Position within the current cycle, from 1 to 13. It is written by the worker loop and read
     * by sendHeartbeat from other threads.
     */
    private static   volatile int     syncTick            = 1;
    //是否还有执行保持同步的指令
    private boolean                   executeTag          = true;

    public KeepSyncIntentService() {
        this("");
    }

    public KeepSyncIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        KeepSyncManager.getInstance().setKeepSyncStatus( executeTag );
        while (executeTag) {//只要还在发送同步信息，循环维持同步状态
            syncTick = 1;
            // Twelve ticks of 500 ms give a 6000 ms cycle, which matches the six-second log
            // message below.
            while (syncTick <= 12) {
                // Checking before each sleep means a stop is noticed within one 500 ms sleep
                // instead of after a whole cycle.
                if (!executeTag) {//减少不必要的休眠
                    return;
                }
                try {
                    Thread.sleep(500);
                    ZhLog.logNoToSave("老师同步中" + "  执行时间:" + syncTick * 500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The tick advances even after an interrupt, so an interrupted sleep does not
                // stretch the cycle.
                syncTick++;
            }
            if (TeacherWebSocketHelper.getInstance().checkOnlineOnly()) {
                realSendHeartbeat(-1);
                ZhLog.logNoToSave("老师同步中" + "  每隔6秒向学生发送是否是同步中指令");
            }
        }

    }

    public static   void sendHeartbeat(int studentId) {
        // At tick 9, ticks 9 to 12 remain, which is about two seconds before the broadcast reaches
        // every student, so the direct send is skipped. Tick 13, between the loop end and the
        // reset, is skipped as well.
        if (syncTick >= 9) {
            return;
        }
       KeepSyncIntentService.realSendHeartbeat(studentId);
    }

    private static   void realSendHeartbeat(int studentId) {
        SocketMessage message = new SocketMessage();
        message.setMessageType(ISocketCode.CODE_TEACHER_KEEPSYNC);
        message.setDataBean(KeepSyncManager.getHeartbeatInfo());
        message.setMessageCreateByCanvas();
        // -1 is the marker that onHandleIntent passes to mean all students.
        if (studentId == -1) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        } else {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, studentId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executeTag = false;
        KeepSyncManager.getInstance().setKeepSyncStatus( executeTag );
        ZhLog.log("老师同步中" + "  心跳包服务销毁:");
    }
}
