/*
 * Receives the question framing result from recognition and publishes it through the view model. A
 * result is cached in recognizeData under the isEnhanceOrRaw() key and posted to recognizeSuccess.
 * A null result posts a message to recognizeError instead.
 */
package com.xh.photoplus.camera.viewmodel

import com.xh.photoplus.bean.RecognizeEduPaperDataBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * 框题识别结果的 collect 回调：缓存并发布结果，结果为空时发布错误。
 */
internal class RecognizeEduPaperCollector2(
    private val viewModel: PPRecognizeCutViewModel,
) : FlowCollector<RecognizeEduPaperDataBean?> {
    override suspend fun emit(value: RecognizeEduPaperDataBean?) {
        // Progress is hidden first, so both a result and null close it.
        viewModel.hideProgress()
        if (value != null) {
            // Stored under the key from isEnhanceOrRaw() before the result is posted.
            viewModel.recognizeData.put(viewModel.isEnhanceOrRaw(), value)
            viewModel.recognizeSuccess.postValue(value)
        } else {
            viewModel.recognizeError.postValue("框题结果为null！")
        }
    }
}
