/*
 * Adapts an (Int) -> Unit callback to IMGViewEnhanceListener, pairing each progress value with the
 * fixed max; a null listener does nothing.
 */
package com.xh.photoplus.widget

import com.xh.photoplus.core.IMGViewEnhanceListener

/**
 * 将增强进度转发给监听器
 */
internal class EnhanceProgressListener(
        private val listener: IMGViewEnhanceListener?,
        private val max: Int
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        listener?.onProgress(progress, max)
    }
}
