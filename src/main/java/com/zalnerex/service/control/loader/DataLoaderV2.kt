/*
 * Reads control data as JSON strings from a content provider and parses them into the class
 * matching the control type. Each lookup takes the first row matching the given selection. When
 * the provider yields nothing or the query throws, the last non-null value seen for the same key
 * in this loader is used instead. Module permissions come from a second provider path and are
 * returned as raw strings. Both paths go through loadOrUpdateHistory, so its cache fills in
 * missing provider data.
 */
package com.zalnerex.service.control.loader

import android.content.Context
import android.net.Uri

import com.zalnerex.service.control.ControlData
import com.zalnerex.service.control.LongTimeControl
import com.zalnerex.service.control.ModuleControl
import com.zalnerex.service.control.NightControl
import com.zalnerex.service.control.SceneControl
import com.zalnerex.service.log.ServiceLog
import com.zalnerex.service.utils.ServiceJsonUtil

class DataLoaderV2 : DataLoader() {
    /**
     * In-memory fallback cache keyed as "type_package" or "module_permission_package"; entries are
     * only added or replaced, never removed.
     */
    private val historyDataMap: HashMap<String, String?> = HashMap()

    override fun loadControlData(context: Context, controlType: String, packageName: String): ControlData? {
        // An unrecognised type leaves this null, and the generic overload then returns null
        // without querying.
        var dataClass: Class<*>? = null
        when (controlType) {
            "LongTimeControl" -> dataClass = LongTimeControl::class.java
            "NightControl" -> dataClass = NightControl::class.java
            "SceneControl" -> dataClass = SceneControl::class.java
            "ModuleControl" -> dataClass = ModuleControl::class.java
        }

        return loadControlData(context, controlType, packageName, dataClass) as ControlData?
    }

    private fun <T> loadControlData(context: Context, controlType: String, packageName: String, classOfT: Class<T>?): T? {
        if (classOfT == null) {
            return null
        }
        var data: String? = null
        try {
            // Only the first matching row's controlData column is read; any further rows are
            // ignored.
            val cursor = context.contentResolver.query(createUri("control"), null, "controlType=? AND packageName=?", arrayOf(controlType, packageName), null)
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    data = cursor.getString(cursor.getColumnIndex("controlData"))
                }
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // E.g. key "NightControl_pkg": a fresh string is cached, and a later null read returns
        // that cached string.
        data = loadOrUpdateHistory("${controlType}_$packageName", data)
        ServiceLog.i("DataLoader", "loadControlData: $packageName : $data")
        return ServiceJsonUtil.parseJson(data, classOfT)
    }

    override fun loadAppModulePermission(context: Context, packageName: String): String? {
        var data: String? = null
        try {
            val cursor = context.contentResolver.query(createUri("appModelPermission"), null, "packageName=?", arrayOf(packageName), null)
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    data = cursor.getString(cursor.getColumnIndex("modulePermissions"))
                }
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        data = loadOrUpdateHistory("module_permission_$packageName", data)
        // The permission string is returned unparsed.
        ServiceLog.i("DataLoaderV2", "loadAppPermission: $packageName : $data")
        return data
    }

    /**
     * A non-null value replaces the cached entry and is returned. A null value returns whatever
     * was last cached, which is null if nothing was cached, so null is never stored.
     */
    private fun loadOrUpdateHistory(key: String, value: String?): String? {
        var data = value
        if (data == null) {
            ServiceLog.w("DataLoader", "平台上未获取到数据, 尝试加载历史数据: $key")
            data = historyDataMap[key]
        } else {
            historyDataMap[key] = data
        }
        return data
    }

    private fun createUri(path: String): Uri {
        // Every path is resolved under a single fixed provider authority.
        return Uri.parse("content://com.xh.zhitongyun.provider/$path")
    }


}
