/*
 * Holds the status, start and end times and pause flag of a courseware action. setCurrentStatus
 * starts a new phase and clears endTime and isPause, while copeData copies all four fields from
 * another instance.
 */
package com.xh.stusynplayer.stu.bean

class StuCwpActionDetail {
    var status: Int = 1
    var startTime: Int = 0
    var endTime: Int = 0
    var isPause: Boolean = false

    fun setCurrentStatus(status: Int, startTime: Int) {
        this.status = status
        this.startTime = startTime
        this.endTime = 0
        this.isPause = false
    }

    fun copeData(srcData: StuCwpActionDetail) {
        this.status = srcData.status
        this.startTime = srcData.startTime
        this.endTime = srcData.endTime
        this.isPause = srcData.isPause
    }
}
