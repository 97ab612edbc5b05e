/*
 * Puts a message alert with the pending tip text on the given activity. It does nothing when there
 * is no tip text, when the activity is missing or finishing, or while this instance's dialog is
 * showing.
 */
package com.xh.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The "new version" prompt that a resumed screen shows while an update notice is pending.
 */
public class TipUpdateView {
    private static String sPendingTip;
    private AlertDialog mDialog;

    public void tipUpdateDialog(Activity activity, DialogInterface.OnCancelListener onCancelListener) {
        if (TextUtils.isEmpty(sPendingTip) || activity == null || activity.isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // No buttons are set, so the dialog closes by being cancelled, which calls
        // onCancelListener.
        mDialog = new AlertDialog.Builder(activity)
                .setMessage(sPendingTip)
                .setOnCancelListener(onCancelListener)
                .create();
        mDialog.show();
    }
}
