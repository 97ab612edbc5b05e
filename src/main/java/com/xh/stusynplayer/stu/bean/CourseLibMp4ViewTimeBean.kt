/*
 * A serializable pair that links a task id to its viewing time.
 */
package com.xh.stusynplayer.stu.bean

import java.io.Serializable

data class CourseLibMp4ViewTimeBean(
    var taskId: String?,
    var viewTime: Long
) : Serializable
