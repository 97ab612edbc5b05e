package com.xh.logutils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the app's log file ("xlog/xh.log" under the app's files) once initialised, and the
 * reports handed to {@link #uploadLog} ("xlog/upload.log") for the log report to pick up.
 */
public class LogManager {
    private static final String TAG = "LogManager";
    private static final LogManager INSTANCE = new LogManager();
    /**
     * Null until init has a usable folder. Until then write drops lines and uploadLog only reaches
     * logcat.
     */
    private File mLogDir;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        File dir = new File(context.getFilesDir(), "xlog");
        // If the folder cannot be made, mLogDir stays unset and a later init can try again.
        if (dir.isDirectory() || dir.mkdirs()) {
            mLogDir = dir;
        }
    }

    /**
     * Appends one log line to the log file, when initialised.
     */
    public void write(String level, String tag, String msg) {
        if (mLogDir != null) {
            append("xh.log", level + "/" + tag + ": " + msg);
        }
    }

    /**
     * Keeps an error report; without a log folder it only goes to logcat.
     */
    public void uploadLog(String content) {
        Log.e(TAG, "uploadLog: " + content);
        if (mLogDir != null) {
            append("upload.log", content);
        }
    }

    /**
     * synchronized so lines from different threads are never interleaved in one file.
     */
    private synchronized void append(String fileName, String text) {
        // Locale.US keeps the time stamp digits and layout the same on every device locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Opened in append mode, so the file only grows. Nothing here truncates or rotates it.
        try (FileWriter writer = new FileWriter(new File(mLogDir, fileName), true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            // A failed write is only logged to logcat, and that line is lost.
            Log.e(TAG, "append: " + fileName, e);
        }
    }
}
