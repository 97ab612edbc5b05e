/*
 * Throttles the user notice shown when a sync socket drops and reconnects. The first call logs a
 * message chosen by type and shows a toast, then closes a 3-second window by clearing isDelay.
 * Calls inside that window only log. A runnable posted on Utils.sHandler reopens the window, and
 * reset reopens it at once.
 */
package com.xh.business_module.synchronous.util;

import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

public class SynConnectLostUtils {

   /**
    * Type codes passed to socketConnectLost and matched in getLogInfo; any other value gets the
    * generic log text.
    */
   public static int TEA_SYN = 2;
   public static int PDF_SYN = 1;
   public static int PPT_SYN = 0;

    private static boolean isDelay = true;

    private static Runnable mRunnable = () -> isDelay = true;

    /***
     *  用于ppt,pdf socket断开重连 ，老师端同步问题
     */
    public static void socketConnectLost(int type) {

        // Example: calls at 0 s and 1 s give one toast, and the 1 s call only logs; at 3 s the
        // posted runnable sets isDelay back to true. Suppressed calls post nothing, so the window
        // counts from the last toast.
        if (isDelay) {

            Utils.sHandler.postDelayed(mRunnable, 3000);
            HLog.d("SynConnectLostUtils", getLogInfo(type));
            ToastUtils.showShortSafe("网络波动，重新连接");

        }else {
            HLog.d("SynConnectLostUtils", "断线频繁，不提示");
        }

        isDelay = false;
    }

    /**
     * Removes the pending runnable so a stale one cannot fire later, and allows the next
     * disconnect to toast immediately.
     */
    public static void reset(){
        Utils.sHandler.removeCallbacks(mRunnable);
        isDelay = true;
    }

    private static String getLogInfo(int type){

        if (type == PPT_SYN){
            return "ppt 同步中通道断开重连";
        }else if (type == PDF_SYN){
            return "pdf 同步中通道断开重连";
        }else if (type == TEA_SYN){

            return "老师同步中，通道断开重连中";
        }else {

            return "同步中通道断开";
        }
    }

}
