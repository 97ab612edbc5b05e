package com.xh.smartclassstu.courselib.entity.req

import java.util.ArrayList

//使用课件请求实体
data class UseCourseReq(
    var classIds: ArrayList<Long>,
    var folderName: String? = null,
    var classroomName: String? = null,
    var stuIds: ArrayList<Long>,
    var teacherId: Long = 0,
    var courseEndTIme: Long = 0,
    var courseStartTime: Long = 0,
)
