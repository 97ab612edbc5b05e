package com.xh.common.util;

import android.os.Looper;

/**
 * Thread helpers for views.
 */
public class ViewUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMain(Runnable runnable) {
        ViewHandler.runOnMain(runnable);
    }

    public static void runOnBg(Runnable runnable) {
        Utils.mostExecutor.execute(runnable);
    }

    /** Runs bg on a background thread, then thenOnMain on the main thread. */
    public static void runOnBg(Runnable bg, Runnable thenOnMain) {
        // thenOnMain runs only when bg returns normally. If bg throws, it is skipped.
        runOnBg(() -> {
            bg.run();
            runOnMain(thenOnMain);
        });
    }
}
