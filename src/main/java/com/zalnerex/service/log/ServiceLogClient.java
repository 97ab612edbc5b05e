/*
 * Default log sink for ServiceLog, passing each level and throwable straight to LogUtils with the
 * tag unchanged; its methods are not final, so a subclass can override them and be installed
 * through ServiceLog.setLogClient.
 */
package com.zalnerex.service.log;

import com.xh.xhcore.common.http.strategy.LogUtils;

public class ServiceLogClient {

    public void v(String tag, String msg) {
        LogUtils.v(tag, msg);
    }

    public void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public void w(String tag, String msg){
        LogUtils.w(tag, msg);
    }

    public void w(String tag, String msg, Throwable tr){
        LogUtils.w(tag, msg, tr);
    }

    public void e(String tag, String msg){
        LogUtils.e(tag, msg);
    }

    public void e(String tag, String msg, Throwable tr){
        LogUtils.e(tag, msg, tr);
    }
}
