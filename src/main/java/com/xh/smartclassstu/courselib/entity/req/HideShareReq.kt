package com.xh.smartclassstu.courselib.entity.req

//设置共享隐藏请求实体类
data class HideShareReq(
    var courseNo: String,  //课件编号
    var schoolId: Int
)
