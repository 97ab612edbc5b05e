/*
 * Holds a mutable pen size and pen color pair.
 */
package com.xh.handwritingtool.bean

data class HandWritingToolConfig(
    var penSize: Float,
    var penColor: Int
)
