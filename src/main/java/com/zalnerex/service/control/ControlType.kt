package com.zalnerex.service.control

/**
 * 管控类型常量
 */
object ControlType {
    /**
     * 模块管控
     */
    const val MODULE_CONTROL = "ModuleControl"

    /**
     * 夜间管控
     */
    const val NIGHT_CONTROL = "NightControl"
    /**
     * 长时间管控
     */
    const val LONG_TIME_CONTROL = "LongTimeControl"
    /**
     * 情景管控
     */
    const val SCENE_CONTROL = "SceneControl"
}
