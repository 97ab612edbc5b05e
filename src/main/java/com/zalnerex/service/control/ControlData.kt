package com.zalnerex.service.control

/**
 * 控屏类数据
 */
abstract class ControlData {
    /**
     * 当前时间是否处于控屏中
     */
    internal abstract fun checkInControl(timeMillis: Long = System.currentTimeMillis()): Boolean

}
