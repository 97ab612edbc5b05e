/*
 * Each method writes one logcat line under a fixed tag: zh_log, zh_ws, zh_ppt, zh_task,
 * zh_note_cache or zh_oper. log, operLogToSave and importanceLogToSave also pass the bare message
 * to OperationLogHelper, which writes it only once a log path is set.
 */
package com.xh.common.log;

/**
 * Topic logs (socket, ppt, task, note cache). The "ToSave" variants, and log(), also keep the line
 * in the operation log file.
 */
public class ZhLog {
    private static final String TAG = "zh_log";

    public static void log(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
        OperationLogHelper.getInstance().startOperationLogService(msg);
    }

    public static void logNoToSave(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void logws(String msg) {
        android.util.Log.d("zh_ws", String.valueOf(msg));
    }

    public static void logppt(String msg) {
        android.util.Log.d("zh_ppt", String.valueOf(msg));
    }

    public static void logTask(String msg) {
        android.util.Log.d("zh_task", String.valueOf(msg));
    }

    public static void logForNoteCahe(String msg) {
        android.util.Log.d("zh_note_cache", String.valueOf(msg));
    }

    public static void operLogToSave(String msg) {
        android.util.Log.d("zh_oper", String.valueOf(msg));
        OperationLogHelper.getInstance().startOperationLogService(msg);
    }

    public static void importanceLogToSave(String msg) {
        // Logged at warn level rather than debug, unlike every other method here.
        android.util.Log.w(TAG, String.valueOf(msg));
        OperationLogHelper.getInstance().startOperationLogService(msg);
    }
}
