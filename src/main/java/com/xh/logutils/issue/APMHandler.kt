/*
 * Handles APM issue records, passing the APM error-log path to BaseIssueHandler and reporting at
 * warning level.
 */
package com.xh.logutils.issue

import com.xh.logutils.LogLevel
import com.xh.xhcore.common.statistic.ErrorLogPath
import org.json.JSONObject

/**
 * <p>@desc APM日志处理器
 */
internal class APMHandler(jsonObject: JSONObject) : BaseIssueHandler(ErrorLogPath.apm, jsonObject) {

    override fun getLogLevel(): LogLevel {
        return LogLevel.LOG_LEVEL_WARNING
    }
}
