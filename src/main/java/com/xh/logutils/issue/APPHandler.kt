/*
 * Handles logs and issues the user uploads, filed under the app-upload error-log path at info
 * level.
 */
package com.xh.logutils.issue

import com.xh.logutils.LogLevel
import com.xh.xhcore.common.statistic.ErrorLogPath
import org.json.JSONObject

/**
 * <p>@desc 用户主动上传的日志和问题
 */
internal class APPHandler(jsonObject: JSONObject) : BaseIssueHandler(ErrorLogPath.appUpload, jsonObject) {

    override fun getLogLevel(): LogLevel {
        return LogLevel.LOG_LEVEL_INFO
    }
}
