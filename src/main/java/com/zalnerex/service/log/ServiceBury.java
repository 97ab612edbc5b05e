/*
 * Sends diagnostic records for the service layer, gated by the static BURY_LOG switch. Box errors
 * become a key=value text, one pair per line, uploaded through LogManager. File-service check
 * durations become a statistics event passed to DataCollectionUtil. logServiceStatus writes
 * straight to logcat and ignores the switch.
 */
package com.zalnerex.service.log;

import android.text.TextUtils;
import android.util.Log;

import com.xh.logutils.LogManager;
import com.xh.xhcore.common.statistic.BuryEvent;
import com.xh.xhcore.common.statistic.DataCollectionUtil;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.utils.ServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceBury {

    /**
     * A static boolean defaults to false, so nothing is uploaded or recorded until a caller sets
     * it.
     */
    public static boolean BURY_LOG;

    private static final String TAG = "ServiceBury";

    public static void logServiceStatus(String tag, ServiceStatus status){
        Log.i(TAG, String.format("%s: %s(%s) >> %s", tag, status.getServerType(), status.getClassId(), status.isEnable()));
    }

    public static void saveBoxError(String serviceName,String errorDetail){
        // A null or empty error detail is dropped even when the switch is on.
        if(BURY_LOG && !TextUtils.isEmpty(errorDetail)){
            StringBuilder sb = new StringBuilder();
            // For service "box" and detail "timeout", the uploaded text is three lines: SSID=…,
            // url=box and errorMessage=timeout, each ending in a newline.
            sb.append(buildKeyValue("SSID", ServiceUtil.getSSID()));
            sb.append(buildKeyValue("url", serviceName));
            sb.append(buildKeyValue("errorMessage", errorDetail));
            LogManager.getInstance().uploadLog(sb.toString());
        }
    }

    private static String buildKeyValue(String name, String value){
        return name + "=" + value + "\n";
    }

    public static void buryFileServiceCheckTime(long time){
        if(BURY_LOG){
            BuryEvent bEvent = new BuryEvent();
            JSONObject jsonExtra = new JSONObject();
            // If the put fails, the event is still sent with an empty JSON object as its data.
            try {
                jsonExtra.put("checkDuration", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bEvent.setData(jsonExtra.toString());
            bEvent.setType(2036); // 埋点类型
            bEvent.setName("10065"); // 埋点名称
            DataCollectionUtil.setBury(bEvent);
        }
    }

}
