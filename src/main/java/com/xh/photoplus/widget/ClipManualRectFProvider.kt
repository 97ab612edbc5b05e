/*
 * Returns a new empty RectF, all edges zero, on every invocation.
 */
package com.xh.photoplus.widget

import android.graphics.RectF

internal object ClipManualRectFProvider : () -> RectF {
    override fun invoke(): RectF = RectF()
}
