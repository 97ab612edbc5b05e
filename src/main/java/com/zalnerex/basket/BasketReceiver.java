/*
 * Reacts to a broadcast by checking the active network and, if it is usable, calling
 * BasketManager's asyncCheckServiceCluster with the current user's class ids. Nothing happens
 * unless BasketConfig's autoReCheck flag is on. A mobile network counts as usable only when
 * connected, and a Wi-Fi network only when available. Any other network type, or no active
 * network, leaves it unusable. The request is built from XmData's user, so with no user the check
 * is skipped.
 */
package com.zalnerex.basket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xh.xhcore.common.data.XmData;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zalnerex.service.ServiceRequest;
import com.zalnerex.service.log.ServiceLog;

@Deprecated
public class BasketReceiver extends BroadcastReceiver{

    private static final String TAG = "WifiReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!BasketConfig.getBasketConfig().autoReCheck()){
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null here, and then there is nothing to inspect.
        if (manager == null) {
            return;
        }

        NetworkInfo activeNetLInfo = manager.getActiveNetworkInfo();
        ServiceLog.i(TAG, "activeNetworkInfo :" + activeNetLInfo);
        boolean available = false;
        if (activeNetLInfo != null) {
            // Types other than mobile and Wi-Fi match no case, so available stays false and no
            // check runs.
            switch (activeNetLInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    //当前使用2G/3G/4G网络
                    if (activeNetLInfo.isConnected()) {
                        ServiceLog.i(TAG, "当前使用数据流量, isConnected");
                        available = true;
                    } else {
                        ServiceLog.w(TAG, "当前使用数据流量, disConnected");
                        available = false;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    //当前使用无线网络
                    if (activeNetLInfo.isAvailable()) {
                        ServiceLog.i(TAG, "当前连接wifi isAvailable");
                        available = true;
                    } else {
                        ServiceLog.w(TAG, "当前连接wifi, disAvailable");
                        available = false;
                    }
                    break;
            }
        }


        if(available){
            CPVDUser cpvdUser = XmData.getUser();
            if(cpvdUser != null){
                // The request carries only class ids, and null goes as the second argument.
                BasketManager.getInstance().asyncCheckServiceCluster(
                        new ServiceRequest.Builder().classIds(cpvdUser.getClassIds()).build(),
                        null
                );
            }
        }
    }
}
