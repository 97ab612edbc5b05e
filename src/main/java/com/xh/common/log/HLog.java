package com.xh.common.log;

/**
 * The app's main log: writes to logcat under the given tag.
 */
public class HLog {

    public static void v(String tag, String msg) {
        // String.valueOf logs a null msg as the text "null" instead of passing null on.
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs an operation and keeps it in the operation log file.
     */
    public static void logInOper(String tag, String msg) {
        d(tag, msg);
        // The file write runs off the calling thread and is skipped until OperationFileHelper.init
        // has set a path.
        OperationLogHelper.getInstance().startOperationLogService(tag + " " + msg);
    }

    public static void printException(Throwable e, String msg) {
        android.util.Log.e("HLog", String.valueOf(msg), e);
    }
}
