/*
 * Static logging front end that prefixes every tag with "ServiceLog:" and forwards each call to a
 * replaceable ServiceLogClient. The client defaults to one that writes through LogUtils.
 * setLogClient swaps it for every later call, so a caller can redirect all service logging in one
 * place.
 */
package com.zalnerex.service.log;

public class ServiceLog {

    private static final String TAG = "ServiceLog:";

    private static ServiceLogClient logClient = new ServiceLogClient();

    public static ServiceLogClient getLogClient() {
        return logClient;
    }

    /**
     * The new client receives every call made after this returns.
     */
    public static void setLogClient(ServiceLogClient logClient) {
        ServiceLog.logClient = logClient;
    }

    public static void v(String tag, String msg) {
        logClient.v(buildTag(tag), msg);
    }

    public static void d(String tag, String msg) {
        logClient.d(buildTag(tag), msg);
    }

    public static void i(String tag, String msg) {
        logClient.i(buildTag(tag), msg);
    }

    public static void w(String tag, String msg, Throwable tr){
        logClient.w(buildTag(tag), msg, tr);
    }

    public static void w(String tag, String msg){
        logClient.w(buildTag(tag), msg);
    }

    public static void e(String tag, String msg){
        logClient.e(buildTag(tag), msg);
    }

    public static void e(String tag, String msg, Throwable tr){
        logClient.e(buildTag(tag), msg, tr);
    }

    /**
     * For tag "Box", the result is "ServiceLog:Box".
     */
    private static String buildTag(String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append(tag);
        return sb.toString();
    }

}
