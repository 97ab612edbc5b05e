/*
 * Samples this app's network traffic on a java.util.Timer and passes the measured speed, in KB/s,
 * to registered listeners. A singleton resolves the app's uid once at construction. Each timer
 * tick reads the uid's received plus sent byte totals, turns the change since the last tick into a
 * speed, and then notifies a snapshot of the listener list. startSpeedTimer must be called before
 * any samples arrive; stopSpeedTimer halts them.
 */
package com.xh.ftp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedUtil {
    private static volatile NetSpeedUtil instance;

    private NetSpeedUtil() {
    }

    public static NetSpeedUtil getInstance() {
        if (instance == null) {
            synchronized (NetSpeedUtil.class) {
                if (instance == null) {
                    instance = new NetSpeedUtil();
                }
            }
        }
        return instance;
    }

    private long nowSpeed;
    /**
     * The first sample comes after 1000 ms, then one every 300 ms.
     */
    private long defaultDelay = 1000;
    private long defaultPeriod = 300;
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    private SpeedTimerTask mSpeedTimerTask;
    private int uid;

    /**
     * Speed = (change in combined rx+tx KB) × 1000 / elapsed ms, using integer division. For
     * example, 600 KB more over 300 ms gives 600 × 1000 / 300 = 2000 KB/s. Equal timestamps give
     * 0. On the first call lastTimeStamp is 0, so the whole total is divided by the full epoch
     * time.
     */
    public long getNetSpeed() {
        long totalRxBytes = (TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid)) / 1024;//转为KB
        long now = System.currentTimeMillis();
        long speed = now - lastTimeStamp == 0 ? 0 : (totalRxBytes - lastTotalRxBytes) * 1000 / (now - lastTimeStamp);//毫秒转换
        lastTimeStamp = now;
        lastTotalRxBytes = totalRxBytes;
        return speed;
    }

    {
        // Runs when the singleton is built, so Utils.getContext() must already return a context by
        // the first getInstance call.
        uid = getUid(Utils.getContext());
    }

    public static int getUid(Context context) {
        int uid = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Cancels any running task first, so only one task feeds the listeners at a time. Each call
     * creates a new Timer for the new task.
     */
    public void startSpeedTimer() {
        stopSpeedTimer();
        Timer timer = new Timer();
        mSpeedTimerTask = new SpeedTimerTask();
        timer.schedule(mSpeedTimerTask, defaultDelay, defaultPeriod);
    }

    /**
     * Cancels the task only; the listeners stay registered and will receive samples again after
     * the next startSpeedTimer.
     */
    public void stopSpeedTimer() {
        if (mSpeedTimerTask != null) {
            mSpeedTimerTask.cancel();
        }
    }

    private class SpeedTimerTask extends TimerTask {
        @Override
        public void run() {
            nowSpeed = getNetSpeed();
            doNetSpeed(nowSpeed);
        }
    }

    private List<OnNetSpeedListener> onNetSpeedListenerList;

    /**
     * Iterates over a copy, so a listener that adds or removes listeners during the callback does
     * not disturb this loop. Listeners run on the Timer thread.
     */
    public void doNetSpeed(long netSpeed) {
        if (onNetSpeedListenerList != null) {
            ArrayList<OnNetSpeedListener> listenerList = new ArrayList<>(onNetSpeedListenerList);
            for (OnNetSpeedListener listener : listenerList) {
                listener.onNetSpeed(netSpeed);
            }
        }
    }

    /**
     * Creates the list lazily and ignores null and already-registered listeners, so each listener
     * is called at most once per sample.
     */
    public void addNetSpeedListener(OnNetSpeedListener l) {
        if (onNetSpeedListenerList == null) {
            onNetSpeedListenerList = new ArrayList<>();
        }
        if (l != null && !onNetSpeedListenerList.contains(l)) {
            onNetSpeedListenerList.add(l);
        }
    }

    public void removeNetSpeedListener(OnNetSpeedListener l) {
        if (onNetSpeedListenerList != null && l != null) {
            onNetSpeedListenerList.remove(l);
        }
    }

    /**
     * Drops all listeners at once; a later add creates a new list.
     */
    public void clearListenerList() {
        onNetSpeedListenerList = null;
    }

    public interface OnNetSpeedListener {
        void onNetSpeed(long netSpeed);
    }
}
