/*
 * A Flow of stroke-wiped bitmaps. Each collect subscribes to source again and produces one wiped
 * bmp for each source element.
 */
package com.xh.photoplus.helper

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WipeStrokeBitmapFlow(
    private val source: Flow<Any>,
    private val bmp: Bitmap,
    private val back: ((Int) -> Unit)?
) : Flow<Bitmap> {
    override suspend fun collect(collector: FlowCollector<Bitmap>) {
        source.collect(WipeStrokeBitmapCollector(collector, bmp, back))
    }
}
