/*
 * Builds the drawing tools of the picture editor: gesture detectors, paints, the clip path, and
 * the pen that records the stroke in progress. A stroke goes through IMGDoodlePen in order:
 * reset(x, y, pointerId) opens it for one pointer, lineTo extends it, toPath hands over a finished
 * copy, and reset() frees the pen for the next stroke.
 */
@file:JvmName("IMGViewFactories")

package com.xh.photoplus.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import com.xh.photoplus.core.IMGMode
import com.xh.photoplus.core.IMGPath

/**
 * The stroke being drawn on the picture editor, in view coordinates, owned by one pointer.
 */
internal class IMGDoodlePen {
    private val path = Path()
    /**
     * Int.MIN_VALUE stands for no owner, and pointer ids are never negative, so after reset() no
     * pointer matches.
     */
    private var identity = Int.MIN_VALUE
    /**
     * Stays true after the moveTo in reset, so a tap without movement counts as no stroke; only
     * lineTo clears it.
     */
    private var empty = true
    var color: Int = IMGPath.DEFAULT_COLOR

    val isNotEmpty: Boolean
        get() = !empty

    fun reset(x: Float, y: Float, pointerId: Int) {
        path.reset()
        path.moveTo(x, y)
        identity = pointerId
        empty = true
    }

    fun reset() {
        path.reset()
        identity = Int.MIN_VALUE
        empty = true
    }

    fun isIdentity(pointerId: Int): Boolean = identity == pointerId

    fun lineTo(x: Float, y: Float) {
        path.lineTo(x, y)
        empty = false
    }

    /**
     * The live path, not a copy, so it can be drawn while the stroke grows.
     */
    fun getPath(): Path = path

    /** A finished stroke holding a copy of the path. */
    fun toPath(): IMGPath = IMGPath(Path(path), IMGMode.DOODLE, color, IMGPath.BASE_DOODLE_WIDTH)
}

internal fun newDeBugPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
}

internal fun newMGDetector(context: Context, listener: GestureDetector.OnGestureListener): GestureDetector =
    GestureDetector(context, listener)

internal fun newMSGDetector(context: Context, listener: ScaleGestureDetector.OnScaleGestureListener): ScaleGestureDetector =
    ScaleGestureDetector(context, listener)

internal fun newDoodlePaint(): Paint = DoodlePaintProvider()

internal fun newDoodlePath(): IMGDoodlePen = IMGDoodlePen()

internal fun newClipRectPath(): Path = Path()

internal fun newClipRectPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    color = Color.WHITE
}

internal fun newClipAnyPaint(): Paint = ClipManualPaintProvider()
