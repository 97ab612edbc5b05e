package com.xh.photoplus.bean

/**
 * A corner of a recognised word, picture pixels.
 */
data class PoX(
    val x: Float,
    val y: Float
)
