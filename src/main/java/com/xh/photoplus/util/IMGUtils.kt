package com.xh.photoplus.util

import android.graphics.Matrix
import android.graphics.RectF
import com.xh.photoplus.homing.IMGHoming

/**
 * Geometry of the picture editor.
 */
object IMGUtils {

    /** The largest power of two not above [rawSampleSize] (1 for 0 or less). */
    @JvmStatic
    fun inSampleSize(rawSampleSize: Int): Int {
        var raw = rawSampleSize
        var ans = 1
        // Examples: 5 gives 4, 8 gives 8, and 1 or less gives 1.
        while (raw > 1) {
            ans = ans shl 1
            raw = raw shr 1
        }
        return ans
    }

    /**
     * The move (x, y in content px) and scale that bring the picture's [frame] back into the
     * view's [win]: with [isFittingScale] the frame is scaled to fit the window whole, and a frame
     * smaller than the window is centred; a larger one is pulled until it covers the window edges.
     */
    @JvmStatic
    fun fitHoming(win: RectF, frame: RectF, isFittingScale: Boolean): IMGHoming {
        val homing = IMGHoming(0f, 0f, 1f, 0f)
        // An empty frame would divide by zero, so it keeps the identity homing.
        if (frame.width() <= 0f || frame.height() <= 0f) return homing
        if (isFittingScale) {
            homing.scale = Math.min(win.width() / frame.width(), win.height() / frame.height())
        }
        val scaled = RectF(frame)
        val m = Matrix()
        // Scaled about the window centre, so the move is measured from where the scaled frame
        // lands.
        m.setScale(homing.scale, homing.scale, win.centerX(), win.centerY())
        m.mapRect(scaled)
        homing.x = axisMove(win.left, win.right, scaled.left, scaled.right)
        homing.y = axisMove(win.top, win.bottom, scaled.top, scaled.bottom)
        return homing
    }

    private fun axisMove(winStart: Float, winEnd: Float, start: Float, end: Float): Float {
        // When the frame fits on this axis it is centred. For example, window 0..100 and frame
        // 10..50 give a move of 20.
        return if (end - start <= winEnd - winStart) {
            (winStart + winEnd) / 2f - (start + end) / 2f
        } else when {
            // A larger frame closes the gap at one edge. For example, window 0..100 and frame
            // 10..150 give -10.
            start > winStart -> winStart - start
            end < winEnd -> winEnd - end
            else -> 0f
        }
    }
}
