/*
 * Decides whether the app runs online (mode 0) or offline (mode 1) and reports the result through
 * OnCheckCallBack. startCheck sets online mode at once when the role check gives no offline mode
 * or the network is available. Otherwise it shows a confirm dialog on the top activity, and the
 * user's button picks the mode. The lazily created singleton also registers a message listener,
 * but only for roles with offline mode. While offline, a reconnect message makes it offer a
 * restart, which schedules a relaunch one second later and exits the process.
 */
package com.xh.common.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

public class AppModeManager {

    /**
     * Lazily created by getInstance with a synchronized double check, so the constructor and its
     * listener registration normally run once.
     */
    private static AppModeManager appModeManager;

    //0在线模式 、1离线模式
    private int mode;

    private AppModeManager() {
        // The role check in initListener runs once, here; if it reports no offline mode at this
        // moment, no network listener is ever added.
        initListener();
    }

    public static AppModeManager getInstance() {
        if (appModeManager == null) {
            synchronized (AppModeManager.class) {
                if (appModeManager == null) {
                    appModeManager = new AppModeManager();
                }
            }
        }
        return appModeManager;
    }

    private void initListener() {
        if (haveOffLineMode()) {
            ContextMessage.addMessageListener(new ContextMessage.IMessageListener() {
                @Override
                public void onMessage(String msgName, Object msgValue) {
                    if (msgName.equals("net_work_status")) {
                        // Assumes the value sent with this message name is an Integer; any other
                        // type makes the cast throw ClassCastException.
                        int netWorkStatus = (int) msgValue;
                        if (netWorkStatus == -1) {
                            //断网
                        } else {
                            //网络重连
                            if (isOffLine()) {
                                // Building the dialog casts the top activity to BaseActivity; any
                                // exception is printed and swallowed so it does not escape the
                                // message dispatch.
                                try {
                                    showAppRestartDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * mode starts at 0, so before startCheck decides anything the app counts as online.
     */
    public boolean isOffLine() {
        return mode == 1;
    }

    /**
     * 检查网络状态
     */
    public void startCheck(OnCheckCallBack checkCallBack) {
        // Example: when the role check returns false and the device has no network, mode is still
        // set to 0 and checkResult(false) runs at once, with no dialog.
        if (!haveOffLineMode()) {
            //不存在离线模式
            setAppMode(0);
            checkCallBack(checkCallBack);
        } else {
            if (NetWorkUtil.isNetworkAvailable()) {
                setAppMode(0);
                checkCallBack(checkCallBack);
            } else {
                // Here the callback is deferred until a dialog button is pressed, so callers must
                // not expect the result before startCheck returns.
                showCheckOffLineDialog(checkCallBack);
            }
        }
    }


    /**
     * 离线确认弹框
     */
    private SafeConfirmDialog safeConfirmDialog;

    /**
     * 检查框
     */
    private void showCheckOffLineDialog(final OnCheckCallBack checkCallBack) {
        // Both dialogs share this one field, so any dialog still visible is dismissed before the
        // new one replaces it.
        if (safeConfirmDialog != null && safeConfirmDialog.isShowing()) {
            safeConfirmDialog.dismiss();
        }
        // Precondition: the top activity must be a BaseActivity, or this cast throws.
        safeConfirmDialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        safeConfirmDialog.setText("检测到您网络状态异常，是否以离线模式进入？");
        safeConfirmDialog.setTextColor(Utils.getColor(R.color.color_333333));
        safeConfirmDialog.setTextSize(22);
        safeConfirmDialog.setCancel("否");
        safeConfirmDialog.setConfirm("是");
        // With cancel and back disabled, the mode is set by the two buttons: confirm stores 1
        // (offline), cancel stores 0 (online).
        safeConfirmDialog.setCancelable(false);
        safeConfirmDialog.setBackAble(false);
        safeConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... data) {
                super.onConfirm(data);
                setAppMode(1);
                checkCallBack(checkCallBack);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                setAppMode(0);
                checkCallBack(checkCallBack);
            }
        });
        safeConfirmDialog.toShow();
    }


    /**
     * 网络恢复后提示重新进入
     */
    private void showAppRestartDialog() {
        if (safeConfirmDialog != null && safeConfirmDialog.isShowing()) {
            safeConfirmDialog.dismiss();
        }
        safeConfirmDialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        safeConfirmDialog.setText("检测到您网络恢复，是否重新进入？");
        safeConfirmDialog.setTextColor(Utils.getColor(R.color.color_333333));
        safeConfirmDialog.setTextSize(22);
        safeConfirmDialog.setCancel("否");
        safeConfirmDialog.setConfirm("是");
        safeConfirmDialog.setCancelable(false);
        safeConfirmDialog.setBackAble(false);
        // Only confirm is handled; pressing the other button just closes the dialog and the app
        // stays in offline mode.
        safeConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... data) {
                super.onConfirm(data);
                reboot();
            }
        });
        safeConfirmDialog.toShow();
    }


    /**
     * 重启APP
     */
    private void reboot() {
        // Uses AppManager's current activity rather than ContextMessage's top activity to build
        // the relaunch intent.
        Activity activity = AppManager.getAppManager().currentActivity();
        Intent mainIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        PendingIntent rebootIntent = PendingIntent.getActivity(activity, 0, mainIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mAlarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmManager != null) {
            // The alarm fires one second after the current wall-clock time, after the process has
            // exited, and relaunches the package's launch activity once (FLAG_ONE_SHOT). If there
            // is no AlarmManager, the process still exits but nothing is relaunched.
            mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, rebootIntent);
        }
        System.exit(0);
    }


    private void checkCallBack(OnCheckCallBack checkCallBack) {
        if (checkCallBack != null) {
            // Reports the mode as it is now, so every caller sets the mode before calling this.
            checkCallBack.checkResult(isOffLine());
        }
    }

    private void setAppMode(int mode) {
        this.mode = mode;
    }

    /**
     * 检查是否存在离线模式
     */
    private boolean haveOffLineMode() {
        // Offline mode exists only when this role check returns true; every other role is always
        // online.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            return true;
        }
        return false;
    }

    public interface OnCheckCallBack {
        void checkResult(boolean isOffLine);
    }

}
