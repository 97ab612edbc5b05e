/*
 * Measures network speed by downloading the URL stored under "extUrl" (written by
 * StudentStartPageService) up to five times and throwing the bytes away. onHandleIntent records
 * its start time, and onDestroy turns the elapsed time into a quality label, logs it and shows a
 * toast. The time covers every attempt, including failed ones, so it reflects the whole run rather
 * than a single download.
 */
package com.xh.intentservicehelper;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * IntentService 测试网速
 */

public class NetSpeedService extends IntentService {

    public static final String NET_SPEED_ACTION = "net_speed_action";

    /**
     * Starting at 1 with a maximum of 5 gives five attempts; a second intent handled by the same
     * instance finds it at 6 and downloads nothing.
     */
    private int currentRepeatCount = 1;
    private static final int MAX_REPEAT_COUNT = 5;
    private long beginExecuteTime = 0;
    public NetSpeedService() {
        super("");
    }

    public NetSpeedService(String name) {
        super(name);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        beginExecuteTime = System.currentTimeMillis();
        // Nothing is downloaded when no test URL has been stored; onDestroy still reports the
        // short elapsed time.
        String extUrl =  DiskLruCacheHelper.getInstance().getAsString("extUrl");
        ZhLog.logNoToSave("测速: Url" +extUrl);
        if(TextUtils.isEmpty(extUrl)) {
            return;
        }
        while (currentRepeatCount <= MAX_REPEAT_COUNT) {
            ZhLog.logNoToSave("测速: currentRepeatCount" +currentRepeatCount);
            try {
                // The stored URL is passed through the micro-server redirect before opening; each
                // connect gives up after 2000 ms.
                URL extJson = new URL(com.xh.xhcore.common.http.XHMicroServer.getInstance().redirect(extUrl));
                URLConnection conn = extJson.openConnection();
                conn.setUseCaches(false);
                conn.setConnectTimeout(2000); //2S 超时
                conn.connect();
                InputStream is = conn.getInputStream();
                try {
                    int temp = 0;
                    byte buf[]=new byte[1024];
                    // The body is read to the end only so that the full transfer is timed; the
                    // content is ignored.
                    while((temp=is.read(buf)) !=-1){
                    }
                }finally {
                    is.close();
                }
            } catch (IOException e) {
                // A failed attempt is logged and still counts toward the five.
                e.printStackTrace();
            }
            currentRepeatCount++;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        long intervalTime = System.currentTimeMillis() - beginExecuteTime;
        currentRepeatCount = 0;
        String netLevel = "";
        // Bands: up to 500 ms very good, up to 1000 good, up to 5000 average, up to 10000 poor,
        // above that very poor; for example 3200 ms gives "网络一般".
        if(intervalTime <= 500) {
            netLevel = "网络很好";
        } else if((intervalTime > 500 && intervalTime <=1000) || (intervalTime > 1000 && intervalTime <=1000)) {
            netLevel = "网络好";
        } else if(intervalTime > 1000 && intervalTime <=5000) {
            netLevel = "网络一般";
        } else if(intervalTime > 5000 && intervalTime <=10000) {
            netLevel = "网络差";
        } else if(intervalTime > 10000) {
            netLevel = "网络很差";
        }
        ZhLog.logNoToSave("测速: 执行时间" +intervalTime);
        ToastUtils.showShort("执行时间为:" + netLevel);
    }
}
