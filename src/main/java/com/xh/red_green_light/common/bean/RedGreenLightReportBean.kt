/*
 * Holds a finished red-green-light tally with a status code, where the companion constants name
 * status values and toString lists every field.
 */
package com.xh.red_green_light.common.bean

/**
Desc : 红绿灯 结束之后的检测结果
 **/
class RedGreenLightReportBean(
    var status: Int,
    var redCount: Int,
    var greenCount: Int,
    var total: Int,
    var time: Long,
) {
    companion object {
        val OPEN: Int = 0
        val CLOSE: Int = 1

        val REPORT:Int=3
        val CLEAR:Int=4
    }

    override fun toString(): String {
        return "RedGreenLightReportBean(status=$status, redCount=$redCount, greenCount=$greenCount, total=$total, time=$time)"
    }
}
