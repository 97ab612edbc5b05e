package com.xh.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ViewHandler {
    /**
     * This is a handler separate from Utils.sHandler. removeCallbacks here only drops runnables
     * posted through this class.
     */
    private static Handler sHandler;

    public static void initViewHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Made on first use, so calling initViewHandler early is optional.
     */
    private static Handler handler() {
        initViewHandler();
        return sHandler;
    }

    /** Posts it to the main thread's queue (from the main thread too: it runs after the current work). */
    public static void runOnMain(Runnable runnable) {
        handler().post(runnable);
    }

    public static void runOnMainDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }
}
