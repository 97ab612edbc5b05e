package com.xh.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;

/**
 * The app's two-button alert: a message, a negative and a positive button, each handed to the
 * caller's {@link DialogActionListener} with the dialog.
 */
public class XHAlertDialog {

    public interface DialogActionListener {
        void onNegativeAction(Dialog dialog);

        void onPositiveAction(Dialog dialog);

        /** A third ("report") action; dialogs without one never call it. */
        default void onReportAction(Dialog dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Shows an alert without a title on {@code activity}; returns it, or null when the screen is
     * gone.
     */
    public static Dialog showNoTitle(Activity activity, String msg, String negativeText, String positiveText,
                                     DialogActionListener listener) {
        // A finishing or destroyed activity cannot host a window, so nothing is shown and the
        // caller gets null.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        // The button lambdas are built before the dialog exists. A click can only come after
        // builder.show() has filled self[0].
        final Dialog[] self = new Dialog[1];
        // Not cancelable: back and outside taps do not close it; the buttons decide.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false);
        // An empty or null label leaves that button out.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (d, w) -> {
                // With no listener, a click only dismisses.
                if (listener != null) listener.onNegativeAction(self[0]); else self[0].dismiss();
            });
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (d, w) -> {
                if (listener != null) listener.onPositiveAction(self[0]); else self[0].dismiss();
            });
        }
        self[0] = builder.show();
        return self[0];
    }
}
