/*
 * Shows short toasts about socket state from any thread by posting them to the main thread.
 * Generic messages appear only while the top activity is one of the screens named in
 * SYNC_ACTIVITYS. Disconnection messages chosen by action string appear on any screen.
 */
package com.xh.ws.sockethelper;

import android.app.Activity;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;

import java.util.ArrayList;

public class WsToastHelper {

    /**
     * 需要显示toast的同步页面
     */
    public static ArrayList<String> SYNC_ACTIVITYS = new ArrayList<>();

    static {
        // Entries are matched against getSimpleName of the top activity, so they must be bare
        // class names without a package.
        SYNC_ACTIVITYS.add("StuUnFinishSignActivity");
        SYNC_ACTIVITYS.add("SyncPptDisplayActivity");
        SYNC_ACTIVITYS.add("SynStuActivity");
        SYNC_ACTIVITYS.add("SynStuPdfActivity");

    }

    public static WsToastHelper wsToastHelper;

    public static synchronized WsToastHelper getInstance() {
        if (wsToastHelper == null) {
            synchronized (WsToastHelper.class) {
                if (wsToastHelper == null) {
                    wsToastHelper = new WsToastHelper();
                }
            }
        }
        return wsToastHelper;
    }

    public void showToast(String string) {
        try {
            // Toasts are dropped silently unless the top screen is listed; posting through
            // runOnMain lets callers run on a socket thread.
            if(!currentActivityIsSync()){
                return;
            }
            ViewUtils.runOnMain(() -> {
                ToastUtils.showShort(string);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void showToastStuUnConnect(String action) {
        // Unlike showToast this ignores the current screen; unmatched actions show nothing, and a
        // null action throws inside the try and is only printed.
        try {
            if (action.equals("update_student_noconnection_status")) {
                // 通道服务断开
                ViewUtils.runOnMain(() ->
                        ToastUtils.showShort("通道服务断开")
                );
            } else if (action.equals("teacher_outline_action")) {
                //老师离线
                ViewUtils.runOnMain(() ->
                        ToastUtils.showShort("老师离线")
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前Activity是否允许显示toast
     */
    public boolean currentActivityIsSync() {
        try {
            // Returns false when there is no top activity or the lookup throws.
            Activity activity = ContextMessage.getTopActivity();
            if (activity != null && SYNC_ACTIVITYS.contains(activity.getClass().getSimpleName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
