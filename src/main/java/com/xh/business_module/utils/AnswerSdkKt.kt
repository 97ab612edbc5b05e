/*
 * Sends answer-device events to AnswerClassroomService as EVENT and DATA extras, only when a
 * permission check passes. The file-level isChoiceEvent flag records whether the last event sent
 * was a choice-question start or stop.
 */
@file:JvmName("AnswerSdkKt")

package com.xh.business_module.utils

import android.content.Context
import android.content.Intent

import com.xh.answer.classroom.AnswerClassroomService
import com.xh.authority.AppPermissionManager
import com.xh.common.log.HLog

/**
 * 答题器标识
 */
var isChoiceEvent:Boolean = true
@JvmOverloads
fun Context.answerSdkService(event: String, data: String = "") {
    if (!AppPermissionManager.getInstance().hasPermission(106)) {
        return
    }
    HLog.e("cb", "answerSdkService():__event:${event}__data:$data isChoiceOpen:$isChoiceEvent")
    //没有正常开启过选择题，所以STOP_CHOICE_QUESTION类型事件不触发
    if(event == "STOP_CHOICE_QUESTION" && !isChoiceEvent){
        return
    }
    // Any other event clears the flag, so a later STOP_CHOICE_QUESTION is dropped until a START is
    // sent or AnswerSdk sets the flag to true again.
    isChoiceEvent = event == "START_CHOICE_QUESTION" || event == "STOP_CHOICE_QUESTION"
    val intent = Intent(this,AnswerClassroomService::class.java)
    intent.putExtra("EVENT",event)
    intent.putExtra("DATA",data)
    startService(intent)
}
