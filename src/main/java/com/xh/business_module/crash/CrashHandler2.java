package com.xh.business_module.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

/**
 * Records whether the app last ended by an uncaught exception. init() (from BusinessApp) reads the
 * mark the previous run left, clears it, and installs itself in front of the existing handler,
 * which still gets every exception; readLastExitIsExceptionExit() answers for this run.
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler2";
    private static final String SP_NAME = "crash_handler";
    private static final String KEY_EXCEPTION_EXIT = "last_exit_is_exception_exit";
    private static volatile CrashHandler2 instance;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean lastExitIsExceptionExit;
    private boolean initialized;

    private CrashHandler2() {
    }

    public static CrashHandler2 getInstance() {
        if (instance == null) {
            synchronized (CrashHandler2.class) {
                if (instance == null) {
                    instance = new CrashHandler2();
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        // Runs only once. A second run would store this handler as its own default and recurse on
        // every exception.
        if (initialized) {
            return;
        }
        initialized = true;
        // Read before clearing, so this run still reports how the previous one ended.
        lastExitIsExceptionExit = sp().getBoolean(KEY_EXCEPTION_EXIT, false);
        // Cleared at once, so a later normal exit is not reported as a crash on the next start.
        sp().edit().putBoolean(KEY_EXCEPTION_EXIT, false).apply();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private static SharedPreferences sp() {
        return Utils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean readLastExitIsExceptionExit() {
        return lastExitIsExceptionExit;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // commit, not apply: the process ends right after this handler.
            sp().edit().putBoolean(KEY_EXCEPTION_EXIT, true).commit();
            HLog.e(TAG, "uncaught exception in " + t.getName() + ": " + e);
        } catch (Throwable ignored) {
        }
        // Without a previous handler, the exception ends here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
