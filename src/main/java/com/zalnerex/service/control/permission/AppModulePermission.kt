/*
 * Decides whether a package may use an app module by reading that package's stored module list
 * from DataLoader, stored as one comma-separated string. When isPlatformSupport fails,
 * hasPermission returns true and getAppPermissions returns an empty list. Changes go out by
 * broadcast, either as a general sync action or as a per-package notice through
 * ControlBroadcastReceiver.
 */
package com.zalnerex.service.control.permission

import android.content.Context
import android.content.Intent

import com.zalnerex.service.Utilities
import com.zalnerex.service.control.ControlBroadcastReceiver
import com.zalnerex.service.control.loader.DataLoader

/**
 * @describe 具备App部分模块化的权限管理
 */

object AppModulePermission {

    /**
     * 是否平台支持
     *      支持返回true其他false
     */
    @JvmStatic
    fun isPlatformSupport(): Boolean {
        return Utilities.isPlatformSupportV2()
    }

    /**
     * 同步应用权限，发送广播
     */
    @JvmStatic
    fun syncAppPermissions(context: Context) {
        context.sendBroadcast(Intent("com.zalnerex.control.action.app_permission"))
    }

    /**
     * 是否拥有权限
     */
    @JvmStatic
    fun hasPermission(context: Context, packageName: String, moduleKey: String): Boolean {
        if (!isPlatformSupport()) {//平台不支持,兼容旧版,默认有权限
            return true
        }
        val list = getAppPermissions(context, packageName)
        // Matches whole keys only: stored "a,b" grants "b" but not "ab".
        return list.contains(moduleKey)
    }

    /**
     * 获取应用已授权的模块列表（逗号分隔存储）
     */
    @JvmStatic
    fun getAppPermissions(context: Context, packageName: String): List<String> {
        if (!isPlatformSupport()) {
            return emptyList()
        }
        val string = DataLoader.getInstance().loadAppModulePermission(context, packageName)
        if (string.isNullOrEmpty())
            return emptyList()
        // Pieces are not trimmed, so "a, b" yields " b", and "a,,b" keeps an empty entry between
        // them.
        return string.split(",")
    }

    /**
     * 数据修改
     */
    @JvmStatic
    fun notifyDataChanged(context: Context, packageName: String) {
        ControlBroadcastReceiver.notifyPermissionDataChanged(context, packageName)
    }
}
