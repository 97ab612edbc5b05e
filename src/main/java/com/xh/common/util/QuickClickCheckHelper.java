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

    /**
     * Each kind keeps its own time, so a quick tap does not block a middle or long check.
     */
    private long mLastQuick;
    private long mLastMiddle;
    private long mLastLong;
    private long mLastTimed;

    public static QuickClickCheckHelper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean interceptQuickClickEvent() {
        long now = System.currentTimeMillis();
        // Rejected taps leave the time alone, so the window counts from the last accepted tap.
        if (now - mLastQuick < QUICK_INTERVAL) {
            return true;
        }
        mLastQuick = now;
        return false;
    }

    /**
     * A click within interval ms of the last one let through returns the seconds left to wait
     * (rounded up); otherwise the click is let through and 0 returned.
     */
    public synchronized int interceptQuickClickEvent(long interval) {
        long now = System.currentTimeMillis();
        // One time is shared by every interval passed in.
        long left = interval - (now - mLastTimed);
        if (left > 0) {
            // Rounded up: 1200 ms left returns 2, and 1 ms left returns 1.
            return (int) ((left + 999) / 1000);
        }
        mLastTimed = now;
        return 0;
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
