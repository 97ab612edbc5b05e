/*
 * A Flow of enhanced bitmaps. Each collect subscribes to source again, and each element source
 * emits makes EnhanceBitmapCollector emit one enhanced bmp downstream.
 */
package com.xh.photoplus.helper

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EnhanceBitmapFlow(
    private val source: Flow<Any>,
    private val bmp: Bitmap,
    private val back: ((Int) -> Unit)?
) : Flow<Bitmap> {
    override suspend fun collect(collector: FlowCollector<Bitmap>) {
        source.collect(
            EnhanceBitmapCollector(
                collector,
                bmp,
                back
            )
        )
    }
}
