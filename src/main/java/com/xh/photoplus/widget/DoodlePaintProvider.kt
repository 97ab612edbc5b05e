/*
 * Creates a new red stroke Paint on each call for doodle lines, sized by
 * IMGPath.BASE_DOODLE_WIDTH.
 */
package com.xh.photoplus.widget

import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint

import com.xh.photoplus.core.IMGPath

internal object DoodlePaintProvider : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = IMGPath.BASE_DOODLE_WIDTH
            color = Color.RED
            // The corner radius equals the stroke width, so sharp path corners are rounded, which
            // matches the round caps and joins.
            pathEffect = CornerPathEffect(IMGPath.BASE_DOODLE_WIDTH)
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }
}
