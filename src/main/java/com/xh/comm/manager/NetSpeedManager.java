/*
 * Measures download speed by sampling TrafficStats total received bytes once a second on the main
 * looper and broadcasting a formatted string through ContextMessage. startMonitorNetSpeed creates
 * the handler and posts the runnable, which reschedules itself, samples, and sends a message that
 * the handler formats. endMonitorNetSpeed removes the runnable and drops the handler.
 */
package com.xh.comm.manager;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xh.common.util.ContextMessage;

public class NetSpeedManager {
    //每一秒刷新一次
    private static final int COUNT = 1;
    private static final int UNIT = 1024;
    private static Handler mHandler;

    /**
     * Baseline set when the class loads, so the first sample covers all bytes received since then.
     */
    private static long totalData = TrafficStats.getTotalRxBytes();

    public static void startMonitorNetSpeed() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String netSpeed;
                // Above 1024 bytes the value is shown in whole kb. For example, 5000 gives
                // "4kb/s", and 800 gives "800b/s".
                if (msg.what == 1 && msg.arg1 > UNIT) {
                    netSpeed = (msg.arg1 / UNIT) + "kb/s";
                } else {
                    netSpeed = msg.arg1 + "b/s";
                }

                ContextMessage.sendMsg("action_monitor_net_speed", netSpeed);
            }
        };
        mHandler.postDelayed(mRunnable, 0);
    }

    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling happens first, so removeCallbacks in either public method stops the
            // loop.
            mHandler.postDelayed(mRunnable, COUNT * 1000);
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = getNetSpeed();
            mHandler.sendMessage(msg);
        }
    };

    public static void endMonitorNetSpeed() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    private static int getNetSpeed() {
        long downLoad = TrafficStats.getTotalRxBytes() - totalData;
        totalData = TrafficStats.getTotalRxBytes();
        // The cast applies to the byte difference before the division by COUNT.
        return (int) downLoad / COUNT;
    }
}
