/*
 * Both methods pass their value to the same operation-log call, so the call itself does not tell a
 * click from a page visit; only the value differs.
 */
package com.xh.statistics;

import com.xh.common.log.OperationLogHelper;

public class StatisticsManager {

    /**
     * 统计点击事件
     */
    public static void onStatisticsClick(String value) {
        OperationLogHelper.getInstance().startOperationLogService(value);
    }

    /**
     * 统计页面访问
     */
    public static void onStatisticsPage(String value) {
        OperationLogHelper.getInstance().startOperationLogService(value);
    }

}
