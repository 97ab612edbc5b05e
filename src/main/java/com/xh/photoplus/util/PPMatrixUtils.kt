/*
 * Converts between Point arrays and flat float arrays laid out as x0, y0, x1, y1 and so on. A null
 * or empty input gives null in both directions.
 */
package com.xh.photoplus.util

import android.graphics.Point
import kotlin.math.roundToInt

object PPMatrixUtils {
    val TAG: String = PPMatrixUtils::class.java.simpleName

    fun pointArray2FloatArray(arrayPoints: Array<Point>?): FloatArray? {
        if (arrayPoints.isNullOrEmpty()) {
            return null
        }

        val floatArray = FloatArray(arrayPoints.size * 2)
        for (i in arrayPoints.indices) {
            val point = arrayPoints[i]
            floatArray[2 * i] = point.x.toFloat()
            floatArray[2 * i + 1] = point.y.toFloat()
        }
        return floatArray
    }

    fun floatArray2PointArray(floatArray: FloatArray?): Array<Point>? {
        if (floatArray == null || floatArray.isEmpty()) {
            return null
        }

        // Halving drops an odd trailing value: 5 floats give 2 points.
        val length = floatArray.size shr 1
        val points = Array(length) { Point() }
        for (i in 0 until length) {
            // roundToInt rounds halves upward, so 1.5 becomes 2 and -1.5 becomes -1; NaN throws.
            val x = floatArray[2 * i].roundToInt()
            val y = floatArray[2 * i + 1].roundToInt()
            points[i].set(x, y)
        }

        return points
    }
}
