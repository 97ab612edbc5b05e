/*
 * Holds a student's learning task status as an Int, defaulting to 0.
 */
package com.xh.smartclassstu.courseused.bean

data class TaskStatusBean(
    var taskStatus: Int=0// 学生学习任务状态
)
