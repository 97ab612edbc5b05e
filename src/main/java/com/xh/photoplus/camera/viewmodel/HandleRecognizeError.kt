/*
 * Hides progress, logs the error, then posts its localized message, possibly null, to
 * recognizeError.
 */
package com.xh.photoplus.camera.viewmodel

import com.xh.photoplus.log.PPLog

/**
 * 处理识别错误
 * @param result 错误信息
 */
internal fun PPRecognizeCutViewModel.handleRecognizeError(result: Throwable) {
    hideProgress()
    PPLog.e("[PP]::", result.localizedMessage ?: "")
    recognizeError.postValue(result.localizedMessage)
}
