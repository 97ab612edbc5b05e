package com.xh.smartclassstu.courselib.entity.req

//获取课程详情请求实体类
data class StuCourseDetailReq(
    var courseNo: String = "",
    var studentId: Int? = null,
    var isShare: Boolean = true
)
