/*
 * Holds start and end times, a pause flag and status.
 */
package com.xh.common.bean

class StuCwpActionDetail {
    var startTime = 0
    var endTime = 0
    var isPause //是否暂停
            = false
    var status = 1
}
