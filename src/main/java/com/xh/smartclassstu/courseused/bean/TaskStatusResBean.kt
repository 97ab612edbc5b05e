package com.xh.smartclassstu.courseused.bean

import com.xh.common.base.BaseResBean

/**
 * 课件夹任务状态
 */
data class TaskStatusResBean(
    var data: TaskStatusBean? = null

) : BaseResBean()
