/*
 * Every public method feeds show, which drops empty text, reposts itself to the main thread when
 * called from elsewhere, and cancels the prior toast before making a new one, so rapid calls show
 * only the latest. The Safe variants behave like the plain ones.
 */
package com.xh.common.util;

import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts from any thread: the show call is posted to the main thread when needed.
 */
public class ToastUtils {
    /**
     * Only touched on the main thread, since show moves there before using it.
     */
    private static Toast sToast;

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT, false);
    }

    public static void showShort(int resId) {
        show(Utils.getContext().getString(resId), Toast.LENGTH_SHORT, false);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG, false);
    }

    public static void showLong(int resId) {
        show(Utils.getContext().getString(resId), Toast.LENGTH_LONG, false);
    }

    public static void showShortSafe(CharSequence text) {
        show(text, Toast.LENGTH_SHORT, false);
    }

    public static void showLongSafe(CharSequence text) {
        show(text, Toast.LENGTH_LONG, false);
    }

    public static void showBottomShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT, true);
    }

    private static void show(CharSequence text, int duration, boolean bottom) {
        if (TextUtils.isEmpty(text) || Utils.getContext() == null) {
            return;
        }
        // The repost runs every check again on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Utils.sHandler.post(() -> show(text, duration, bottom));
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(Utils.getContext(), text, duration);
        if (bottom) {
            // Bottom-centred, 100 px up from the bottom edge.
            sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        }
        sToast.show();
    }
}
