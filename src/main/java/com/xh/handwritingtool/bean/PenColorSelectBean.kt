/*
 * Pairs a pen color resource id with a color value.
 */
package com.xh.handwritingtool.bean

data class PenColorSelectBean(
    var penColorResId: Int,
    var penColor: Int
)
