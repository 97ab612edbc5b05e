/*
 * Pairs an index with mutable horizontal and vertical bounds.
 */
package com.xh.simple.tea.bean

data class SelfCommentChartBean(val index: Int, var startX: Float, var endX: Float, var topY: Float, var bottomY: Float)
