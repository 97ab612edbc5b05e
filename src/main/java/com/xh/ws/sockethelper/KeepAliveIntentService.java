/*
 * Sends a websocket heartbeat about every three seconds on the IntentService worker thread. The
 * "isStudent" extra picks the student or the teacher connection. The loop stops once that
 * connection is no longer open, or once the service is destroyed. For students, each beat also
 * adds three seconds to a stored in-class time, but only while the app is in the foreground and a
 * class is in progress. executeTag is shared by the worker loop and onDestroy, which clears it to
 * end the loop.
 */
package com.xh.ws.sockethelper;

import android.app.IntentService;
import android.content.Intent;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.communits.UpClassTimeHelper;

/**
 * websocket保活service
 */

public class KeepAliveIntentService extends IntentService {

    /**
     * Cleared by onDestroy or by a lost connection; it is checked every 200 ms, so the loop ends
     * within one sleep step.
     */
    private boolean executeTag = true;
    private String classRoomId;
    private int stuId;
    /**
     * Accumulated class time in milliseconds; 0 means the stored value must be reloaded before the
     * next addition.
     */
    private long countUpTime = 0L;


    public KeepAliveIntentService() {
        super("");
    }

    public KeepAliveIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) return;
        boolean isStudent = intent.getBooleanExtra("isStudent", false);
        // Reset for each intent, so a stop left over from an earlier run does not end this one at
        // once.
        executeTag = true;
        while (executeTag) {
            // 每3秒发送一次心跳，期间每200ms检查一次是否需要停止
            for (int i = 0; i < 15; i++) {
                if (!executeTag) {
                    return;
                }
                try {
                    // Fifteen sleeps of 200 ms make the three-second interval; an interruption is
                    // only printed and the wait goes on.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (isStudent) {
                classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
                stuId = StudentClassRoomConfig.getInstance().getStudentId();
                if (StudentWebSocketHelper.getInstance().checkOnlineOnly()) {
                    StudentWebSocketHelper.getInstance().sendKeepAlive();
                    // When the class has ended the counter is dropped, so the next class starts
                    // from its own stored value.
                    if (UpClassStateHelper.isEndUpClass()) {
                        countUpTime = 0L;
                    }
                    if (ContextMessage.isAppOnForeground()) {
                        if (UpClassStateHelper.isUpClass()) {
                            if (countUpTime == 0) {
                                // Loaded lazily from the key built from classroom and student id,
                                // e.g. a stored 60000 becomes 63000 after this beat.
                                countUpTime = UpClassTimeHelper.getClassTime(UpClassTimeHelper.getCountClassTimeKey(classRoomId, stuId));
                            }
                            countUpTime = countUpTime + 3000L;
                            UpClassTimeHelper.setClassTime(UpClassTimeHelper.getCountClassTimeKey(classRoomId, stuId), countUpTime);
                        }
                    }
                } else {
                    // The loop ends on the first beat that finds the connection closed; a new
                    // intent is needed to restart it.
                    executeTag = false;
                    ZhLog.logws("stu heartbeat outline");
                }
            } else {
                if (TeacherWebSocketHelper.getInstance().checkOnlineOnly()) {
                    TeacherWebSocketHelper.getInstance().sendKeepAlive();
                } else {
                    executeTag = false;
                    ZhLog.logws("tea heartbeat outline");
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a running onHandleIntent return at its next 200 ms check.
        executeTag = false;
    }
}
