// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// its log, written to android.util.Log under one tag from the level set on.
package com.xh.answer.sdk;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "AnswerSdk";
    private static volatile LogLevel sLevel = LogLevel.LOG_LEVEL_VERBOSE;

    private LogUtils() {
    }

    public static void setLogLevel(LogLevel level) {
        sLevel = level == null ? LogLevel.LOG_LEVEL_VERBOSE : level;
    }

    private static boolean on(LogLevel level) {
        return level.ordinal() >= sLevel.ordinal();
    }

    public static void d(String msg) {
        if (on(LogLevel.LOG_LEVEL_DEBUG)) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (on(LogLevel.LOG_LEVEL_INFO)) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (on(LogLevel.LOG_LEVEL_WARNING)) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (on(LogLevel.LOG_LEVEL_ERROR)) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
