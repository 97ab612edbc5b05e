/*
 * For every upstream value, runs reqWipeStroke on bmp through the shared
 * PPImageHelper.ppTextInModel and emits the result. A null result throws IllegalStateException,
 * which ends the collection with that error.
 */
package com.xh.photoplus.helper

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector

internal class WipeStrokeBitmapCollector<T>(
    private val collector: FlowCollector<Bitmap>,
    private val bmp: Bitmap,
    private val back: ((Int) -> Unit)?
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // the first parameter of reqWipeStroke keeps its default value
        collector.emit(PPImageHelper.ppTextInModel.reqWipeStroke(bitmap = bmp, progressCallback = back) ?: throw IllegalStateException("消除笔迹失败！"))
    }
}
