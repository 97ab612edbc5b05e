/*
 * Broadcast receiver that brings this app's current task back to the front. It ignores intents
 * with no extras, and intents whose packageName extra differs from this app's own package.
 * Otherwise it asks ActivityManager to move the task of AppManager's current activity forward.
 */
package com.xh.smartclassstu.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.microclass.receiver.BaseBroadcastReceiver;
import com.xh.xhcore.common.util.XHAppUtil;

/****************************************************
 * <b>类描述</b>    ：   收到本应用的广播后将当前任务切回前台
 ****************************************************/
public class ShareSuccessBackReceiver extends BaseBroadcastReceiver {

    /**
     * Built from the app's own package name plus ".back_receiver", so each app that uses this
     * class gets a distinct action string.
     */
    public static final String SHARE_SUCCESS_BACK_RECEIVER = XHAppUtil.getPackageName() + ".back_receiver";

    public static final String PACKAGE_NAME_KEY = "packageName";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (!TextUtils.equals(bundle.getString(PACKAGE_NAME_KEY), XHAppUtil.getPackageName())) {
                return;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int taskId = AppManager.getAppManager().currentActivity().getTaskId();

            HLog.d("ShareSuccessBackReceiver", "： taskId： " + taskId);
            // Only a task id other than -1 is passed on; the 0 flags argument requests no extra
            // move options.
            if (taskId != -1) {
                am.moveTaskToFront(taskId, 0);
            }
        }

    }
}
