package com.xh.common.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Checks the network before a request or action; when there is none it tells the user.
 */
public class NetWorkCheckHelper {
    private static final NetWorkCheckHelper INSTANCE = new NetWorkCheckHelper();
    private AlertDialog mNoNetWorkDialog;

    public static NetWorkCheckHelper getInstance() {
        return INSTANCE;
    }

    /** True (and a toast) when there is no network. */
    public boolean noNetWorkCheck() {
        return noNetWorkCheck(NetWorkUtil.isNetworkAvailable());
    }

    /** True (and a toast) when the given network state says there is none. */
    public boolean noNetWorkCheck(boolean netWorkStatus) {
        if (!netWorkStatus) {
            ToastUtils.showShort("网络断开，请检查网络");
            return true;
        }
        return false;
    }

    /** Shows (and returns) the no-network alert over the top screen. */
    public AlertDialog getNoNetWorkAlertDialog() {
        Activity activity = ContextMessage.getTopActivity();
        if (activity == null) {
            // Without a top screen no alert is shown and null is returned.
            return null;
        }
        // Rebuilt when the top screen changed, since a dialog belongs to the activity it was made
        // with.
        if (mNoNetWorkDialog == null || mNoNetWorkDialog.getOwnerActivity() != activity) {
            mNoNetWorkDialog = new AlertDialog.Builder(activity)
                    .setMessage("网络断开，请检查网络")
                    .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                    .create();
            mNoNetWorkDialog.setOwnerActivity(activity);
        }
        // A call while the alert is up shows no second one.
        if (!mNoNetWorkDialog.isShowing()) {
            mNoNetWorkDialog.show();
        }
        return mNoNetWorkDialog;
    }
}
