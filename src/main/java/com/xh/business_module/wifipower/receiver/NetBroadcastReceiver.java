/*
 * Keeps shared network state in the SingTonBeanHelper singleton up to date from connectivity and
 * Wi-Fi signal broadcasts. It then posts an empty ACTION_NET_STATE_MODULE message through
 * ContextMessage so listeners can re-read that state. A connectivity change runs
 * checkNetworkStatus, which records the error flag, Wi-Fi flag, SSID and availability. An RSSI
 * change maps the new strength to one of four levels. In both branches the message is sent only
 * after the singleton has been written.
 */
package com.xh.business_module.wifipower.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.xh.business_module.wifipower.WifiPowerManager;
import com.xh.business_module.wifipower.helper.SingTonBeanHelper;
import com.xh.common.util.ContextMessage;

/**
 * Desc: 网络 变化 监听类
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            checkNetworkStatus(context);
            ContextMessage.sendMsg(WifiPowerManager.ACTION_NET_STATE_MODULE, "");
        }
        //wifi信号强度
        else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
            int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -1000);
            // -1000 为取不到信号强度时的默认值
            int value = getWifiLevelByRssi(newRssi, 4);
            // calculateSignalLevel with 4 levels yields 0 to 3, so a missing extra (-1000) lands
            // at level 0.
            SingTonBeanHelper.getInstance().setLeval(value);
            ContextMessage.sendMsg(WifiPowerManager.ACTION_NET_STATE_MODULE, "");
        }
    }

    // 根据wifi信号强度,判断wifi信号等级
    public int getWifiLevelByRssi(int rssi, int numLevels) {
        return WifiManager.calculateSignalLevel(rssi, numLevels); // 计算信号等级
    }

    /**
     * Writes to the singleton depend on the active network's state; other fields keep their
     * previous values when a branch does not touch them.
     */
    private void checkNetworkStatus(Context context) {
        //获取ConnectivityManager管理对象
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return;
        }
        // A null active network means no connection at all, handled as an error below.
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info != null) {
            // States other than CONNECTED and DISCONNECTED, such as CONNECTING, leave the
            // singleton unchanged.
            if (info.getState() == NetworkInfo.State.CONNECTED) {//有网络
                SingTonBeanHelper.getInstance().setNetWorkError(false);
                int type = info.getType();
                boolean tag = type == ConnectivityManager.TYPE_WIFI;
                SingTonBeanHelper.getInstance().setWifi(tag);
                if (type == ConnectivityManager.TYPE_WIFI) {
                    // Uses the application context to obtain WifiManager rather than the
                    // receiver's short-lived context.
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            String ssid = wifiInfo.getSSID();
                            // The SSID is only refreshed on Wi-Fi; on mobile data the last Wi-Fi
                            // name stays stored.
                            SingTonBeanHelper.getInstance().setName(ssid);
                        }
                    }
                }

                //判断网络是否可用
                if (info.isAvailable()) {
                    SingTonBeanHelper.getInstance().setCanUse(true);
                } else {
                    SingTonBeanHelper.getInstance().setCanUse(false);
                }
            } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {//没有有效网络
                SingTonBeanHelper.getInstance().setNetWorkError(true);
            }
        } else {
            SingTonBeanHelper.getInstance().setNetWorkError(true);
        }
    }
}
