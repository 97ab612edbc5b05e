/*
 * Creates a new GestureDetector on each call, reporting gestures to a new MoveAdapter inner
 * instance of the given IMGView2.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.view.GestureDetector

internal class GestureDetectorProvider(private val context: Context, private val view: IMGView2) : () -> GestureDetector {
    override fun invoke(): GestureDetector {
        return GestureDetector(context, view.MoveAdapter())
    }
}
