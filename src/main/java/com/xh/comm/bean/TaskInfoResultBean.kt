package com.xh.comm.bean

/**
 * 获取任务详情返回
 */
data class TaskInfoResultBean(
    var taskId: String? = null,//任务id
    var desktopId: String? = null,//桌面ID
    var userId: Int = 0,
    var stuId: Int = 0,
    var types: IntArray,
)
