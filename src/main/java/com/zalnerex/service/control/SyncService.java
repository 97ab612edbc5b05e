/*
 * Runs a periodic scene control sync on a background thread. start() passes school and user ids as
 * extras, onStartCommand stores them in static fields and restarts the loop, and the handler calls
 * ControlService.syncControlData with those ids.
 */
package com.zalnerex.service.control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

// 同步情景管控信息
public class SyncService extends Service {

    private static final String TAG = "SyncService";

    private static final int LOAD = 0;

    /**
     * The static block must start this thread before the handler below is built, since getLooper
     * returns null for a thread that has not started.
     */
    private static HandlerThread handlerThread = new HandlerThread("SyncServiceThread");

    static {
        handlerThread.start();
    }

    private static Handler syncDataHandler = new Handler(handlerThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD:
                    //循环调用
                    syncDataHandler.sendEmptyMessageDelayed(LOAD, 2 * 60 * 1000);
                    // The next LOAD is queued 120000 ms (2 × 60 × 1000) ahead before syncing, so a
                    // sync runs about every two minutes.
                    ControlService.syncControlData(schoolId, userId);
                    break;
            }
        }
    };

    private static long schoolId;
    private static long userId;
    private static final String SCHOOL_ID = "school_id";
    private static final String USER_ID = "user_id";

    protected static void start(Context context, long schoolId, long userId) {
        Log.i(TAG, "启动数据定时同步服务");
        Intent syncService = new Intent(context, SyncService.class);
        syncService.putExtra(SCHOOL_ID, schoolId);
        syncService.putExtra(USER_ID, userId);
        context.startService(syncService);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the previous ids, and missing extras become 0.
        if (null != intent) {
            schoolId = intent.getLongExtra(SCHOOL_ID, 0);
            userId = intent.getLongExtra(USER_ID, 0);
        }
        // Removing queued LOAD messages first stops repeated starts from running parallel loops.
        syncDataHandler.removeMessages(LOAD);
        syncDataHandler.sendEmptyMessage(LOAD);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
