package com.xh.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;

import com.xh.common.log.HLog;

/**
 * Tip dialogs: that a request failed (one button), or a question without a title (two buttons).
 */
public class TipDialogHelper {

    private static final String TAG = "TipDialogHelper";

    /**
     * @param activity the screen to show the tip on
     * @param code     the failed request's code; 0 or less means the server could not be reached
     * @param msg      the text to show; null shows a text made from the code
     * @param httpMsg  what was asked and answered, for the log
     * @return whether the tip was shown (not when there is no live screen to show it on)
     */
    public static boolean showTipDialog(Activity activity, int code, String msg, String httpMsg) {
        HLog.d(TAG, "showTipDialog code=" + code + " msg=" + msg + " http=" + httpMsg);
        // A finishing or destroyed activity cannot host a dialog, so nothing is shown and the
        // caller gets false.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        String content = msg;
        if (TextUtils.isEmpty(content)) {
            // A code of 0 or below means no server answer; a positive code is shown to the user.
            content = code <= 0 ? "网络异常，请检查网络后重试" : "请求失败，错误码：" + code;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(content)
                .setPositiveButton("知道了", null)
                .show();
        return true;
    }

    /**
     * A two-button alert without a title (see XHAlertDialog.showNoTitle); null when the screen is
     * gone.
     */
    public static Dialog showNoTitleDialog(Activity activity, String msg, String negativeText, String positiveText,
                                           XHAlertDialog.DialogActionListener listener) {
        return XHAlertDialog.showNoTitle(activity, msg, negativeText, positiveText, listener);
    }
}
