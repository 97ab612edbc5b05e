/*
 * Registers a receiver for answer-device broadcasts from the classroom service when constructed,
 * and unregisters it in clear(). Both steps set the shared isChoiceEvent flag to true.
 */
package com.xh.business_module.utils

import android.content.Context
import android.content.IntentFilter
import android.os.Build

import com.xh.common.util.Utils

/**
 * 答题器
 *
 */
class AnswerSdk {

    var answerSdkReceiver = AnswerSdkReceiver()

    init {
        isChoiceEvent = true
        val filter = IntentFilter("com.xh.answer.classroom.AnswerClassroomService")
        // On Android 13 and later the receiver is registered as not exported, so other apps'
        // broadcasts are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Utils.getContext()
                .registerReceiver(
                    answerSdkReceiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
        } else {
            Utils.getContext()
                .registerReceiver(
                    answerSdkReceiver,
                    filter
                )
        }
    }

    /**
     * Call this once per instance: unregistering a receiver that is no longer registered throws
     * IllegalArgumentException.
     */
    fun clear() {
        isChoiceEvent = true
        answerSdkReceiver?.apply {
            Utils.getContext().unregisterReceiver(answerSdkReceiver)
        }
    }

}
