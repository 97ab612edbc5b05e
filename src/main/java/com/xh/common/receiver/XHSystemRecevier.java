/*
 * Broadcast receiver registered at runtime on the application context for system dialog closing,
 * shutdown, screen on, screen off and user unlock. Each event is forwarded through
 * ContextMessage.sendMsg under an action key. Home key, recent apps, screen on and screen off also
 * mark the app as in the background through OnAppBackHelper. Nothing in this receiver sets that
 * flag back to false.
 */
package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xh.common.base.XHApplication;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * Home 键 广播监听     监听手机锁屏 和 手机亮屏
 */

public class XHSystemRecevier extends BroadcastReceiver {
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    public static final String ACTION_SHUT = "action_shut";
    public static final String ACTION_SCREEN = "action_screen";

    public static void register() {
        // Each call creates and registers a fresh receiver on the application context. The
        // instance is not stored anywhere.
        XHSystemRecevier homeKeyEventBroadCastReceiver = new XHSystemRecevier();
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        iFilter.addAction(Intent.ACTION_SHUTDOWN);
        iFilter.addAction(Intent.ACTION_SCREEN_ON);
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        iFilter.addAction(Intent.ACTION_USER_PRESENT);
        XHApplication.getXhBaseApplication().registerReceiver(homeKeyEventBroadCastReceiver, iFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean isBackApps = false;
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // A close-system-dialogs broadcast with no reason extra is ignored. With an
            // unrecognised reason, nothing is sent and the flag is left alone.
            if (reason == null) {
                return;
            }
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                // Home and recent-apps presses share the action_donw_key key and differ only in
                // the reason string sent as the value.
                ContextMessage.sendMsg("action_donw_key", SYSTEM_DIALOG_REASON_HOME_KEY);
                ZhLog.log("按下Home键");
                isBackApps = true;
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                // 切换任务
                ZhLog.log("按下任务键");
                ContextMessage.sendMsg("action_donw_key", SYSTEM_DIALOG_REASON_RECENT_APPS);
                isBackApps = true;
            }
        } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
            LogUtils.e("cb", "关机了关机了");
            ContextMessage.sendMsg(ACTION_SHUT, Intent.ACTION_SHUTDOWN);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LogUtils.e("cb", "亮屏了亮屏了");
            isBackApps = true;//亮屏了 执行加入后台
            ContextMessage.sendMsg(ACTION_SCREEN, Intent.ACTION_SCREEN_ON);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LogUtils.e("cb", "熄屏息屏");
            isBackApps = true;//熄屏了 执行加入后台
            ContextMessage.sendMsg(ACTION_SCREEN, Intent.ACTION_SCREEN_OFF);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            LogUtils.e("cb", "亮屏了 解锁");
            // Unlocking only forwards the event and does not change the background flag.
            ContextMessage.sendMsg(ACTION_SCREEN, Intent.ACTION_USER_PRESENT);
        }
        // Only true is ever passed here. OnAppBackHelper notifies only on a change, so repeated
        // events after the first notify no listener until something else sets the flag to false.
        if (isBackApps){
            OnAppBackHelper.getInstance().doAppBack(true);
        }
    }
}
