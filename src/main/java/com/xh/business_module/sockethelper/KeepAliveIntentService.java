/*
 * Runs a heartbeat loop on the IntentService worker thread. Each cycle waits about three seconds,
 * then checks whether the student or teacher socket is open, sending a ping if so. The isStudent
 * extra picks the socket and defaults to teacher. The loop ends when that socket is found closed
 * or when onDestroy clears executeTag. The wait is split into 15 sleeps of 200 ms, so a cleared
 * flag stops the loop within about 200 ms instead of after the full 3 s.
 */
package com.xh.business_module.sockethelper;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.xh.common.log.ZhLog;

public class KeepAliveIntentService extends IntentService {
    private boolean executeTag = true;

    public KeepAliveIntentService() {
        super("");
    }

    public KeepAliveIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        boolean isStudent = intent.getBooleanExtra("isStudent", false);
        // Reset for each intent, because an earlier run may have left it false after the socket
        // dropped.
        executeTag = true;
        while (executeTag) {
            for (int i=0;i<15;i++){
                if (executeTag){
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    return;
                }
            }
            if (isStudent) {
                boolean online = StudentWebSocketHelper.getInstance().checkOnlineOnly();
                if (online){
                    StudentWebSocketHelper.getInstance().sendKeepAlive();
                }else {
                    executeTag = false;
                    ZhLog.logws("stu heartbeat outline");
                }
            } else {
                boolean online = TeacherWebSocketHelper.getInstance().checkOnlineOnly();
                if (online){
                    TeacherWebSocketHelper.getInstance().sendKeepAlive();
                }else {
                    executeTag = false;
                    ZhLog.logws("tea heartbeat outline");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Signals the worker loop to stop. The flag is checked between the short sleeps.
        executeTag = false;
    }
}
