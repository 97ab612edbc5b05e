/*
 * Builds a new anti-aliased stroke Paint on each call, with a fixed color and a 2dp line width
 * converted to pixels through DensityUtil.
 */
package com.xh.photoplus.widget

import android.graphics.Color
import android.graphics.Paint

import com.xh.xhcore.common.util.DensityUtil

internal object ClipManualPaintProvider : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#3684F7")
            style = Paint.Style.STROKE
            strokeWidth = DensityUtil.dp2px(2f).toFloat()
        }
    }
}
