/*
 * Holds the target context and package plus three flags, all on by default, that tell
 * ControlManager which control sources to read; copy overwrites all three from a ControlSwitch.
 */
package com.zalnerex.service.control

import android.content.Context

/**
 * Description     : 管控请求类，指定需要获取的管控数据类型
 */
class ControlReq(val context: Context,
                 val packageName: String) {

    /**
     * 是否需要夜间管控
     */
    var needNightControl: Boolean = true
    /**
     * 是否需要长时间管控
     */
    var needLongTimeControl: Boolean = true
    /**
     * 是否需要情景管控
     */
    var needSceneControl: Boolean = true

    fun copy(controlSwitch: ControlSwitch) {
        needNightControl = controlSwitch.isNightForbid
        needLongTimeControl = controlSwitch.isLongTime
        needSceneControl = controlSwitch.isScene
    }
}
