/*
 * For choice-question tasks (taskType 5), stops any running answer-device choice question, then
 * starts a new one keyed by taskId.
 */
@file:JvmName("AnswerSdkExtKt")

package com.xh.business_module.utils

import com.xh.business_module.db.TaskDetail
import com.xh.common.util.Utils

/**
 * 选择题任务：先停止再重新开始答题器选择题
 */
fun TaskDetail.answerSendChoiceEvent() {
    if (taskType == 5L) {
        Utils.getContext().answerSdkService("STOP_CHOICE_QUESTION")
        Utils.getContext().answerSdkService("START_CHOICE_QUESTION", taskId)
    }
}
