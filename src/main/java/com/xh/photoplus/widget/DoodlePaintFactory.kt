/*
 * Builds a new red, anti-aliased stroke Paint on each call, so callers can change one without
 * affecting the others. Round caps, round joins and a corner effect equal to the stroke width
 * smooth doodle lines.
 */
package com.xh.photoplus.widget

import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import com.xh.photoplus.core.IMGPath

internal object DoodlePaintFactory : () -> Paint {
    override fun invoke(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = IMGPath.BASE_DOODLE_WIDTH
        paint.color = Color.RED
        paint.pathEffect = CornerPathEffect(IMGPath.BASE_DOODLE_WIDTH)
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        return paint
    }
}
