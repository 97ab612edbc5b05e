package com.xh.photoplus.bean

/**
 * A corner of a recognised question area, picture pixels (top-left first, clockwise).
 */
data class Po(
    val x: Float,
    val y: Float
)
