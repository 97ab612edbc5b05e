/*
 * Each call builds a new GestureDetector whose listener is a new MoveAdapter inner instance bound
 * to the given IMGView.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.view.GestureDetector

/**
 * 创建使用 IMGView 移动手势监听的 GestureDetector
 */
internal class GestureDetectorFactory(
        private val context: Context,
        private val view: IMGView
) : () -> GestureDetector {
    override fun invoke(): GestureDetector = GestureDetector(context, view.MoveAdapter())
}
