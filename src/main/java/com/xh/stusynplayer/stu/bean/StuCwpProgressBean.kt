package com.xh.stusynplayer.stu.bean

/**
 * Cwp播放进度bean
 */
data class StuCwpProgressBean(
    var orderFree: Boolean=false,
    var classroomId: String?,
    var clientProcess: String,
    var studentId: Long,
    var studentName: String,
    var studyTime: Long,
    var taskId: String?,
    var totalTime: Int
)
