/*
 * Samples total received bytes every two seconds on the IntentService worker thread and posts the
 * rate as a NetSpeedBean under ACTION_NET_SPEED. onHandleIntent and onDestroy mirror the running
 * flag into WifiPowerManager. onDestroy clears the flag, which stops the loop at its next check.
 * After every 15 samples the loop hands the last reading to logRunAppProcessesAndNetSpeed.
 */
package com.xh.business_module.wifipower.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.TrafficStats;
import android.util.Log;

import com.xh.business_module.wifipower.WifiPowerManager;
import com.xh.business_module.wifipower.module.NetSpeedBean;
import com.xh.common.util.ContextMessage;

public class NetSpeedIntentService extends IntentService {

    public static final String NET_SPEED_ACTION = "log_show_net_speed_action";

    /**
     * The baseline is taken when the instance is created, so the first sample covers bytes
     * received since then.
     */
    private long totalData = TrafficStats.getTotalRxBytes();

    /**
     * The divisor matches the 2000 ms sleep, turning a byte delta into bytes per second.
     */
    private final int count = 2;//两秒钟计时

    private boolean executeTag = true;

    public NetSpeedIntentService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        WifiPowerManager.getInstance().setExecuteTag(executeTag);

        String unit = "b/s";
        int bs = 0;
        while (executeTag){
            for (int second = 1; second <= 15;second++) {
                if (executeTag) {
                    try {
                        Thread.sleep(2000);
                        bs = getNetSpeed();
                        // Example: a delta of 5000 bytes gives 2500 per second, which is above
                        // 1024, so integer division reports 2 kb/s.
                        if (bs > 1024) {
                            bs = bs / 1024;
                            unit = "kb/s";
                        } else {
                            unit = "b/s";
                        }
                        NetSpeedBean mNetSpeedBean = new NetSpeedBean(bs,unit);
                        ContextMessage.sendMsg(WifiPowerManager.ACTION_NET_SPEED, mNetSpeedBean);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Leaves onHandleIntent mid-cycle, without the per-15-sample call.
                    return;
                }
            }

            logRunAppProcessesAndNetSpeed(bs,unit);
        }
    }

    private void logRunAppProcessesAndNetSpeed(int bs,String unit) {
    }


    //得到网络速度
    private int getNetSpeed() {
        //得到现在的总流量
        long curTotalData = TrafficStats.getTotalRxBytes();
        long lastTotalData = curTotalData - this.totalData;
        this.totalData = TrafficStats.getTotalRxBytes();
        int netSpeed = (int) lastTotalData / count;
        return netSpeed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("NetSpeedService", "onDestroy");
        executeTag = false;
        WifiPowerManager.getInstance().setExecuteTag(executeTag);
    }

}
