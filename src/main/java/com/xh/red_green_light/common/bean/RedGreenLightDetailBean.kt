package com.xh.red_green_light.common.bean

/**
Desc : 红绿灯每个人状态的实体类
 **/
data class RedGreenLightDetailBean(
    var stuName:String,
    var stuId:Long,//学生id
    var status:Int//0:红灯 1：绿灯 2：未选择
) {
    companion object{
        /**
         * Compare status with these constants. Values outside 0 to 2 match none of them.
         */
        val RED_LIGHT=0
        val GREEN_LIGHT=1
        val UNSELECTED=2
    }
}
