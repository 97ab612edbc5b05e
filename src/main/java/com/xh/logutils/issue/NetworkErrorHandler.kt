/*
 * Handles network-error records, filed under the network-error log path and reported at warning
 * level.
 */
package com.xh.logutils.issue

import com.xh.logutils.LogLevel
import com.xh.xhcore.common.statistic.ErrorLogPath
import org.json.JSONObject

/**
 * <p>@desc 网络日志处理器
 */
internal class NetworkErrorHandler(jsonObject: JSONObject) : BaseIssueHandler(ErrorLogPath.networkError, jsonObject) {

    override fun getLogLevel(): LogLevel {
        return LogLevel.LOG_LEVEL_WARNING
    }
}
