/*
 * Creates a new ScaleGestureDetector on each call, with the given IMGView2 itself acting as the
 * scale-gesture listener.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.view.ScaleGestureDetector

internal class ScaleGestureDetectorProvider(private val context: Context, private val view: IMGView2) : () -> ScaleGestureDetector {
    override fun invoke(): ScaleGestureDetector {
        return ScaleGestureDetector(context, view)
    }
}
