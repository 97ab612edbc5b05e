package com.xh.red_green_light.common.bean

/**
Desc : 学生端使用数据的格式
 **/
data class StuRedGreenLightStatusBean(
    var stuId:Int,
    var status:Int
)
