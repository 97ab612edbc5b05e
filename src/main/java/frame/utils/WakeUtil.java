/*
 * Holds one shared partial CPU wake lock in a static field. requestCpuWakeUp creates it on first
 * use and acquires it. releaseCpuWake releases it and drops the reference, so the next request
 * builds a new lock.
 */
package frame.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * @Purpose 电源锁的相关操作，常亮和熄灭
 */
public class WakeUtil {

    private static PowerManager.WakeLock sWakeLock;

    /**
     * Acquires cpu wake lock
     */
    public static void requestCpuWakeUp(Context context) {
        if (null == sWakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeUtil");
            // Without reference counting, a single release lets go of the lock however many times
            // acquire was called.
            sWakeLock.setReferenceCounted(false);
        }
        sWakeLock.acquire();
    }

    /**
     * 释放电源锁
     */
    public static void releaseCpuWake() {
        if (null != sWakeLock) {
            sWakeLock.release();
            sWakeLock = null;
        }
    }

}
