package com.xh.xhcore.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

public class LooperUtil {
    /**
     * Runs the handler on the main thread when it has nothing else to do.
     */
    public static void addIdleHandlerToMain(MessageQueue.IdleHandler idleHandler) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // A handler that returns false is removed after one run.
            Looper.myQueue().addIdleHandler(idleHandler);
        } else {
            // The posted block runs on main, so myQueue there is the main queue.
            new Handler(Looper.getMainLooper()).post(() -> Looper.myQueue().addIdleHandler(idleHandler));
        }
    }
}
