package com.xh.photoplus.core

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path

/**
 * A finished stroke of the picture editor: its [path] in picture pixels, its [color], [width]
 * and the [mode] it was drawn in.
 */
open class IMGPath @JvmOverloads constructor(
    val path: Path = Path(),
    var mode: IMGMode = IMGMode.DOODLE,
    var color: Int = DEFAULT_COLOR,
    var width: Float = BASE_DOODLE_WIDTH
) {

    fun transform(matrix: Matrix) {
        path.transform(matrix)
    }

    /** Draws the stroke with [paint] (set to this stroke's colour and width). */
    fun onDrawDoodle(canvas: Canvas, paint: Paint) {
        if (mode == IMGMode.DOODLE) {
            paint.color = color
            paint.strokeWidth = width
            canvas.drawPath(path, paint)
        }
    }

    companion object {
        const val BASE_DOODLE_WIDTH = 10f
        const val DEFAULT_COLOR = 0xFFFF0000.toInt()
    }
}
