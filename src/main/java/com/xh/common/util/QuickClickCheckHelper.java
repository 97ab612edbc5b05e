package com.xh.common.util;

/**
 * Guards against repeated taps: each intercept call answers true when the previous accepted tap
 * of the same kind was too recent.
 */
public class QuickClickCheckHelper {
    private static final long QUICK_INTERVAL = 500;
    private static final long MIDDLE_INTERVAL = 1000;
    private static final long LONG_INTERVAL = 2000;
    private static final QuickClickCheckHelper INSTANCE = new QuickClickCheckHelper();

    private long mLastQuick;
    private long mLastMiddle;
    private long mLastLong;

    public static QuickClickCheckHelper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean interceptQuickClickEvent() {
        long now = System.currentTimeMillis();
        if (now - mLastQuick < QUICK_INTERVAL) {
            return true;
        }
        mLastQuick = now;
        return false;
    }

    public synchronized boolean interceptMiddleQuickClickEvent() {
        long now = System.currentTimeMillis();
        if (now - mLastMiddle < MIDDLE_INTERVAL) {
            return true;
        }
        mLastMiddle = now;
        return false;
    }

    public synchronized boolean interceptLongQuickClickEvent() {
        long now = System.currentTimeMillis();
        if (now - mLastLong < LONG_INTERVAL) {
            return true;
        }
        mLastLong = now;
        return false;
    }
}
