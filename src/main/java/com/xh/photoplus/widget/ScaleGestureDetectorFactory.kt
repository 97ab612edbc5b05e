/*
 * Each call builds a ScaleGestureDetector that sends scale events straight to the IMGView, which
 * serves as its OnScaleGestureListener.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.view.ScaleGestureDetector

/**
 * 创建以 IMGView 为缩放监听的 ScaleGestureDetector
 */
internal class ScaleGestureDetectorFactory(
        private val context: Context,
        private val view: IMGView
) :() -> ScaleGestureDetector {
    override fun invoke(): ScaleGestureDetector =  ScaleGestureDetector(context, view)
}
