/*
 * The first onStartCommand starts one worker thread that runs logcat for this process and appends
 * its output to a file. The static sRunning flag stops a second worker from starting and tells the
 * copy loop to end. onDestroy clears the flag and kills the logcat process.
 */
package com.xh.xhcore.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies this process's logcat into "logcat/logcat.txt" under the app's files while running.
 */
public class LogcatService extends Service {
    /**
     * Static and volatile, so the flag is shared by every instance and seen by the worker thread.
     */
    private static volatile boolean sRunning;
    private Process mProcess;

    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!sRunning) {
            sRunning = true;
            new Thread(this::copyLogcat, "LogcatService").start();
        }
        // START_STICKY asks the system to start the service again after it is killed.
        return START_STICKY;
    }

    private void copyLogcat() {
        File dir = new File(getFilesDir(), "logcat");
        // When the folder cannot be made the flag is reset, so a later start can try again.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            sRunning = false;
            return;
        }
        try {
            // "-v time" adds timestamps, and "--pid" limits output to this process.
            mProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + android.os.Process.myPid()});
            // Opened in append mode, so the file keeps growing across runs.
            try (InputStream in = mProcess.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, "logcat.txt"), true)) {
                byte[] buffer = new byte[4096];
                int len;
                // The flag is checked only between reads; a read waiting for output returns when
                // logcat writes more or its process is destroyed.
                while (sRunning && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            Log.e("LogcatService", "copyLogcat", e);
        } finally {
            // Reset on every exit, so a later start can launch a new copy.
            sRunning = false;
        }
    }

    @Override
    public void onDestroy() {
        sRunning = false;
        if (mProcess != null) {
            mProcess.destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
