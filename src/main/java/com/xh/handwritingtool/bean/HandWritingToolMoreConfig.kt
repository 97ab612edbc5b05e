/*
 * Bundles tool index, draw types, pen settings and scratch-paper flag; only tag can change, and
 * the shape type may be null.
 */
package com.xh.handwritingtool.bean

import com.pelnotor.xh_handwriting.DrawType

data class HandWritingToolMoreConfig(
    val selectToolIndex: Int,
    val drawLineType: DrawType,
    val drawGraphicsType: DrawType?,
    val penSize: Float,
    val penColorRes: Int,
    val scratchPaperIsSelect: Boolean,
    var tag: String = ""
)
