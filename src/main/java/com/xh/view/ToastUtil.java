/*
 * Routes every show call to showToast, which drops null or empty text and switches to the
 * application context. It shows the toast at once on the main thread, or posts it there from any
 * other thread.
 */
package com.xh.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts from any thread: shown on the main thread with the application context.
 * {@code isError} marks a failure message (shown the same way); {@code center} centres the toast.
 */
public class ToastUtil {

    /**
     * Bound to the main looper at class load, so posts from worker threads run where toasts must
     * be shown.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(Context context, CharSequence msg) {
        showToast(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showShort(Context context, CharSequence msg, boolean isError) {
        showToast(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showShort(Context context, int resId) {
        if (context != null) showShort(context, context.getString(resId));
    }

    public static void showLong(Context context, CharSequence msg) {
        showToast(context, msg, Toast.LENGTH_LONG, false);
    }

    public static void showLong(Context context, CharSequence msg, boolean isError) {
        showToast(context, msg, Toast.LENGTH_LONG, false);
    }

    public static void showLong(Context context, int resId, boolean isError) {
        if (context != null) showLong(context, context.getString(resId), isError);
    }

    public static void showToast(Context context, CharSequence msg, int duration, boolean center) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        // The application context keeps the toast from holding a screen that may close first; the
        // given context is used only when it has none.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> {
            Toast toast = Toast.makeText(app, msg, duration);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        // Runs directly on the main thread, so the toast appears in call order; other threads
        // queue it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
