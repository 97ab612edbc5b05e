package com.zalnerex.service.control

/**
 * 管控数据观察
 * 1.控屏数据改变
 * 2.权限数据改变
 */
interface ControlDataObserver {

    /**
     * 当控屏数据发生改变时
     */
    fun onControlChanged(controlType: String)

    /**
     * 当权限数据发生改变时
     */
    fun onPermissionChanged(newestPermissions: List<String>)
}
