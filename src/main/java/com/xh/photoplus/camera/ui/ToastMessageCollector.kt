/*
 * Shows each emitted string as a short toast through PPToastUtils, keeping no state.
 */
package com.xh.photoplus.camera.ui

import com.xh.photoplus.util.PPToastUtils

import kotlinx.coroutines.flow.FlowCollector

object ToastMessageCollector : FlowCollector<String> {
    override suspend fun emit(value: String) {
        PPToastUtils.showShort(value)
    }
}
