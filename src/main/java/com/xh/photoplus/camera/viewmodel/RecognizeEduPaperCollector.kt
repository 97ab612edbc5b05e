/*
 * Routes each collected recognition result into the view model: non-null beans go to the success
 * stream, and null becomes a fixed error message.
 */
package com.xh.photoplus.camera.viewmodel

import com.xh.photoplus.bean.RecognizeEduPaperDataBean
import kotlinx.coroutines.flow.FlowCollector

class RecognizeEduPaperCollector(private val viewModel: PPImageEditViewModel2) : FlowCollector<RecognizeEduPaperDataBean?> {
    override suspend fun emit(value: RecognizeEduPaperDataBean?) {
        // Runs before either branch, so the progress indicator also closes on a null result.
        viewModel.hideProgress()
        if (value != null) {
            viewModel._recognizeSuccess.emit(value)
        } else {
            viewModel._recognizeError.emit("框题结果为null！")
        }
    }
}
