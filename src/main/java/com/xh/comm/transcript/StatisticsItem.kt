/*
 * Pairs a width weight with a view id; sortEnable defaults to false.
 */
package com.xh.comm.transcript

data class StatisticsItem(
    var widthWeight: Int,
    var viewId: Int,
    val sortEnable: Boolean = false,
)
