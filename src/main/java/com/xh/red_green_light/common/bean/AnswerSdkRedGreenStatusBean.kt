package com.xh.red_green_light.common.bean

/**
Desc : 问答红绿灯状态 sdk使用的数据格式
 **/
data class AnswerSdkRedGreenStatusBean(
    var destopId: String,
    var userId: Int,
    var status: Int,
)
