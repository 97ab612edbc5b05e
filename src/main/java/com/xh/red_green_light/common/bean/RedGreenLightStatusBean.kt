package com.xh.red_green_light.common.bean

/**
 * Only isClear, isHide and time count in equals, hashCode, toString and copy.
 */
data class RedGreenLightStatusBean(
    var isClear:Boolean,
    var isHide:Boolean,
    var time:Long
) {

    var status:Int=0
    var isRecover=false
    var realRest=false
}
