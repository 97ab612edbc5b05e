/*
 * Batches student ids and reports them to the account-status endpoint as one POST. Each
 * sendRequest adds an id to a shared set and posts a task to the given Handler five seconds later.
 * The first task to run sends everything collected so far, and later tasks find the set empty and
 * return. On failure the ids return to the set and a failure broadcast is sent.
 */
package com.xh.answer.classroom.network

import android.content.Context
import android.os.Handler
import com.xh.answer.classroom.Constants
import com.xh.answer.classroom.sendBroadcast
import com.xh.answer.classroom.network.core.XHAnswerDeviceOkHttpRequestProxy
import com.xh.answer.sdk.LogUtils
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlin.LazyThreadSafetyMode
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * 发送学生是否需要登录状态
 */
class ReportStuInfoWriteState {
    /**
     * Pending ids shared by callers, delayed tasks and network callbacks; every access locks on
     * the set itself, and duplicate ids collapse into one.
     */
    private val mStuIds = mutableSetOf<String>()

    /**
     * 调用接口-批量获取账号状态
     */
    fun sendRequest(context: Context, handler: Handler, stuId: String) {
        // 写状态
        synchronized(mStuIds) { mStuIds.add(stuId) }
        // 延迟 5 秒后把积攒的学生 id 一起上报
        handler.postDelayed({
            // 判断 Set 有数据就拿出来
            synchronized(mStuIds) {
                if (mStuIds.isEmpty()) return@postDelayed
                val copySet: MutableSet<String> = mutableSetOf()
                for (stuId1 in mStuIds) {
                    copySet.add(stuId1)
                }
                // Copying and clearing under one lock means ids added afterwards wait for their
                // own delayed task instead of being lost or sent twice.
                mStuIds.clear()
                // 调用接口
                start(context, copySet)
            }
        }, 5_000L)
    }

    private fun start(context: Context, ids: Set<String>) {
        if (ids.isEmpty()) return
        // Ids that don't parse as Int are skipped, so {"12", "ab"} gives the body
        // {"userIds":[12]}.
        val userIds = JSONArray()
        ids.forEach { id ->
            val userId = id.toIntOrNull() ?: return@forEach
            userIds.put(userId)
        }
        val json = JSONObject().put("userIds", userIds).toString()
        LogUtils.d("调用接口开始上报学生信息写入状态：$json")
        XHAnswerDeviceOkHttpRequestProxy.create(context, Constants.environment)
            .setUrl(Constants.requestUrl + "/api/v1/pri/answerDevices/users/accountStatus")
            .setRequestMethod("POST")
            .setRequestBody(json)
            .addCallback(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val message = e.cause?.message
                    LogUtils.e(message)
                    // No task is scheduled here, so requeued ids are sent only after the next
                    // sendRequest call.
                    synchronized(mStuIds) { mStuIds.addAll(ids) }
                    // 失败发广播通知
                    sendBroadcast("REPORT_STUDENT_INFO_WRITE_STATE_FAILED", context, message)
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body()?.string()
                    val message = "$response ：body == 【$body】"
                    LogUtils.e(message)
                    // Success ends the batch; the body is logged, not parsed.
                    if (!response.isSuccessful) {
                        synchronized(mStuIds) { mStuIds.addAll(ids) }
                        // 失败发广播通知
                        sendBroadcast("REPORT_STUDENT_INFO_WRITE_STATE_FAILED", context, message)
                    }
                }
            })
            .request()
    }

    companion object {
        @JvmStatic
        val instance: ReportStuInfoWriteState by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ReportStuInfoWriteState()
        }
    }
}
