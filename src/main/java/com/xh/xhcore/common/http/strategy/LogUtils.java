/*
 * Wraps android.util.Log at five levels with five overloads each; the tagless forms get their tag
 * from callerTag, and a throwable alone is logged as its stack-trace text. The debug switch gates
 * v, d and i only. Messages pass through String.valueOf, so a null message logs as the text null.
 */
package com.xh.xhcore.common.http.strategy;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Logcat helper. Without a tag the caller's simple class name is the tag; classes registered with
 * {@link #registerLogClass} (log wrappers) are skipped when looking for the caller. With debug
 * off, only warnings and errors are printed.
 */
public class LogUtils {
    /**
     * Starts true, so v, d and i print until setDebug(false); volatile so a change made on one
     * thread is seen on all.
     */
    private static volatile boolean sDebug = true;
    /**
     * Copy-on-write so callerTag can walk the set while another thread registers a class.
     */
    private static final Set<String> sLogClasses = new CopyOnWriteArraySet<>();

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void registerLogClass(String className) {
        if (className != null) {
            sLogClasses.add(className);
        }
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static void v(String msg) {
        v(callerTag(), msg);
    }

    public static void v(String tag, String msg) {
        if (sDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void v(Throwable tr) {
        v(callerTag(), getStackTraceString(tr));
    }

    public static void v(String tag, Throwable tr) {
        v(tag, getStackTraceString(tr));
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (sDebug) Log.v(tag, String.valueOf(msg), tr);
    }

    public static void d(String msg) {
        d(callerTag(), msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void d(Throwable tr) {
        d(callerTag(), getStackTraceString(tr));
    }

    public static void d(String tag, Throwable tr) {
        d(tag, getStackTraceString(tr));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDebug) Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String msg) {
        i(callerTag(), msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void i(Throwable tr) {
        i(callerTag(), getStackTraceString(tr));
    }

    public static void i(String tag, Throwable tr) {
        i(tag, getStackTraceString(tr));
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sDebug) Log.i(tag, String.valueOf(msg), tr);
    }

    public static void w(String msg) {
        w(callerTag(), msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(Throwable tr) {
        w(callerTag(), getStackTraceString(tr));
    }

    public static void w(String tag, Throwable tr) {
        w(tag, getStackTraceString(tr));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        e(callerTag(), msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        e(callerTag(), getStackTraceString(tr));
    }

    public static void e(String tag, Throwable tr) {
        e(tag, getStackTraceString(tr));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    private static String callerTag() {
        // Frames come innermost first, so after skipping LogUtils and registered wrappers the
        // first frame left is the code that called the logger.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (className.equals(LogUtils.class.getName()) || isRegistered(className)) {
                continue;
            }
            // Example: com.app.ui.MainActivity$1 gives MainActivity$1, whose '$' at index 12 cuts
            // it to MainActivity; a name starting with '$' is kept whole since inner must be above
            // 0.
            String simple = className.substring(className.lastIndexOf('.') + 1);
            int inner = simple.indexOf('$');
            return inner > 0 ? simple.substring(0, inner) : simple;
        }
        // Reached only when every frame belongs to LogUtils or a registered class.
        return "LogUtils";
    }

    private static boolean isRegistered(String className) {
        for (String registered : sLogClasses) {
            // The "$" suffix also skips a registered class's nested, anonymous and synthetic
            // classes, while an unrelated name that merely shares the prefix, like WrapperX for
            // Wrapper, still counts as a caller.
            if (className.equals(registered) || className.startsWith(registered + "$")) {
                return true;
            }
        }
        return false;
    }
}
