/*
 * Turns every upstream value into an enhanced bitmap sent to the wrapped collector. The value
 * itself is ignored, and ImageUtils.enhanceBitmap runs on the same bmp each time.
 */
package com.xh.photoplus.helper

import android.graphics.Bitmap
import com.xh.photoplus.camera.IProgress
import com.xh.photoplus.util.ImageUtils
import kotlinx.coroutines.flow.FlowCollector

internal class EnhanceBitmapCollector<T>(
    private val collector: FlowCollector<Bitmap>,
    private val bmp: Bitmap,
    private val back: ((Int) -> Unit)?
) : FlowCollector<T> {
    /**
     * A null back passes a null IProgress; otherwise each progress report is forwarded to back.
     */
    override suspend fun emit(value: T) {
        collector.emit(
            ImageUtils.enhanceBitmap(
                bmp,
                back?.let { cb ->
                    IProgress { cb(it) }
                }
            )
        )
    }
}
