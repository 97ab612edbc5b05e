/*
 * Receives broadcasts carrying a JSON string in the extra whose key was given to setAction,
 * unwraps it into a ProviderMsgBean and passes it to the XHProviderManager singleton's parseMsg.
 * setAction must run before broadcasts arrive, since onReceive reads whatever key mAction holds at
 * that moment. A separate static helper reports whether this app's own process is outside the
 * foreground.
 */
package com.xh.xhprovider.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.log.LLog;
import com.xh.xhprovider.XHProviderManager;
import com.xh.xhprovider.bean.ProviderMsgBean;

import frame.utils.JSONUtil;

import java.util.List;

import org.json.JSONObject;

public class XHProviderReceiver extends BroadcastReceiver {

    private static final String TAG = "XHProviderReceiver";

    public String mAction;

    public void setAction(String action) {
        this.mAction = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String messageJson = intent.getStringExtra(mAction);
            LLog.d(TAG, "onReceive: messageJson = " +messageJson);
            ProviderMsgBean providerMsgBean = genProviderMsg(messageJson);
            Log.e(TAG, "onReceive: providerMsgBean = " +providerMsgBean );
            // Null comes back only for a missing or empty extra; malformed JSON still yields a
            // bean and reaches parseMsg.
            if (providerMsgBean == null) {
                return;
            }
            XHProviderManager.getInstance().parseMsg(providerMsgBean);
        }
    }

    /**
     * The message is wrapped twice: the outer object's "payload" is a JSON string whose own
     * "payload" is parsed again, and type and params come from that innermost object. For example,
     * {"payload":"{\"payload\":\"{\\\"type\\\":3}\"}"} gives type 3. Any parse exception is
     * printed and swallowed, so the bean is returned as built, possibly with type and params never
     * set.
     */
    public ProviderMsgBean genProviderMsg(String messageJson) {
        if (TextUtils.isEmpty(messageJson)) {
            return null;
        }
        ProviderMsgBean providerMsgBean = new ProviderMsgBean();
        try {
            JSONObject dataJO = new JSONObject(messageJson);
            String payJson = JSONUtil.getString(dataJO, "payload");
            JSONObject paybleDataJO = new JSONObject(payJson);
            String paybleJson = JSONUtil.getString(paybleDataJO, "payload");
            JSONObject paybleJO = new JSONObject(paybleJson);
            int type = JSONUtil.getInt(paybleJO, "type");
            providerMsgBean.setType(type);
            providerMsgBean.setParamJson(paybleJO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return providerMsgBean;
    }


    /**
     * Finds the running process whose name equals the package name and returns true when its
     * importance is anything other than IMPORTANCE_FOREGROUND. It returns false when that process
     * is foreground, when no process matches, or when no ActivityManager is available.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != am) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance
                            + ",context.getClass().getName()=" + context.getClass().getName());
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                        return true;
                    } else {
                        Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                        return false;
                    }
                }
            }
        }
        return false;
    }

}
