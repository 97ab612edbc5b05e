/*
 * Sends messages to logcat filtered by a static level and passes every message, whatever the
 * level, to LogManager's write with a one-letter level code.
 */
package com.xh.xhcore.common.util;

import android.util.Log;

import com.xh.logutils.LogLevel;
import com.xh.logutils.LogManager;

/**
 * App log: logcat at or above the set level, and the log file when the log manager is on.
 */
public class XHLog {
    private static LogLevel sLogLevel = LogLevel.LOG_LEVEL_DEBUG;

    public static void setLogLevel(LogLevel level) {
        if (level != null) {
            sLogLevel = level;
        }
    }

    public static void d(String tag, String msg) {
        // compareTo follows LogLevel's declaration order, so logcat gets the message only when the
        // set level is declared no later than LOG_LEVEL_DEBUG.
        if (sLogLevel.compareTo(LogLevel.LOG_LEVEL_DEBUG) <= 0) {
            Log.d(tag, String.valueOf(msg));
        }
        // String.valueOf above turns a null message into "null" for logcat, while write gets the
        // raw message.
        LogManager.getInstance().write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sLogLevel.compareTo(LogLevel.LOG_LEVEL_INFO) <= 0) {
            Log.i(tag, String.valueOf(msg));
        }
        LogManager.getInstance().write("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        // Errors skip the level check and always reach logcat.
        Log.e(tag, String.valueOf(msg));
        LogManager.getInstance().write("E", tag, msg);
    }
}
