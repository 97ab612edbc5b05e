/*
 * Handles crash records at error level under the crash error-log path. handle always passes the
 * record's string form to saveToFile, but passes it to logIssueInfo only when its "Crash type"
 * field matches the Java crash type or the app is a debug build.
 */
package com.xh.logutils.issue

import android.text.TextUtils
import com.xh.logutils.LogLevel
import com.xh.xhcore.common.config.XHAppConfigProxy
import com.xh.xhcore.common.statistic.ConstStatistics
import com.xh.xhcore.common.statistic.ErrorLogPath
import org.json.JSONObject

/**
 * <p>@desc 崩溃日志处理器
 */
internal class CrashHandler(jsonObject: JSONObject) : BaseIssueHandler(ErrorLogPath.crash, jsonObject) {

    companion object {
        private const val CRASH_TYPE = "Crash type"
    }

    override fun handle() {
        val content = toString()
        saveToFile(content)
        //如果是java的崩溃日志，则总是输出
        if (isTypeJava()) {
            logIssueInfo(content)
        } else {
            //如果是debug版本，则输出
            if (XHAppConfigProxy.getInstance().isAppBuildTypeDebug()) {
                logIssueInfo(content)
            }
        }
    }

    private fun isTypeJava(): Boolean {
        // optString yields an empty string for a missing key, so an untyped crash counts as
        // non-Java and is logged only in debug builds.
        val crashType = issueInfoUser.optString(CRASH_TYPE)
        return !TextUtils.isEmpty(crashType) && crashType == ConstStatistics.CrashType.java.type
    }

    override fun getLogLevel(): LogLevel {
        return LogLevel.LOG_LEVEL_ERROR
    }
}
