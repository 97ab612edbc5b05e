/*
 * Receives broadcasts from the classroom service once AnswerSdk registers it. It forwards four
 * answer-device event types, together with their DATA string, to ContextMessage.sendMsg, and
 * ignores any other event, including a null one.
 */
package com.xh.business_module.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage

/**
 * 答题器广播接收
 */
class AnswerSdkReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The action check repeats the IntentFilter's action, so a broadcast with any other action
        // is never forwarded.
        if("com.xh.answer.classroom.AnswerClassroomService" == intent.action) {
            val event = intent.getStringExtra("EVENT")
            val data = intent.getStringExtra("DATA")
            HLog.e("cb", " AnswerSdkReceiver__event:${event}___data__$data")
            when (event) {
                "USER_TRAFFIC_LIGHTS_STATE_CHANGE", //信号灯状态改变(已开始作答，还未作答)
                "USER_ONLINE",  // 答题器上线
                "BROADCAST_USB_CONNECT_STATE", //  服务回调,USB连接状态
                "USER_SUBMITTED" //用户已使用答题器作答
                -> {
                    ContextMessage.sendMsg(event,data)
                }
            }

        }

    }

}
