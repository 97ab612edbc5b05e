/*
 * Abstract source of per-app control windows. Each typed load method passes a type tag to the
 * subclass's loadControlData and narrows the result with a safe cast, so a missing or mismatched
 * object becomes null. getInstance returns a debug loader when one is set, otherwise one of two
 * shared loaders chosen by a platform check. The load methods synchronize on the loader instance,
 * so calls on the same loader run one at a time.
 */
package com.zalnerex.service.control.loader

import android.content.Context

import com.xh.xhcore.common.http.XHRequestCallBack
import com.zalnerex.service.Utilities
import com.zalnerex.service.control.ControlData
import com.zalnerex.service.control.ForbidTime
import com.zalnerex.service.control.LongTimeControl
import com.zalnerex.service.control.ModuleControl
import com.zalnerex.service.control.NightControl
import com.zalnerex.service.control.SceneControl

abstract class DataLoader {
    private val historyDataMap = HashMap<String, String?>()

    @Synchronized
    fun loadSceneControl(context: Context, packageName: String): SceneControl? {
        // The as? cast turns a null result or an object of another control type into null rather
        // than throwing.
        return loadControlData(context, "SceneControl", packageName) as? SceneControl
    }

    @Synchronized
    fun loadLongTimeControl(context: Context, packageName: String): LongTimeControl? {
        return loadControlData(context, "LongTimeControl", packageName) as? LongTimeControl
    }

    @Synchronized
    fun loadModuleControl(context: Context, packageName: String, moduleKey: String): ModuleControl? {
        // The module key is joined to the package name with a dot and passed where subclasses
        // expect the package name.
        return loadControlData(context, "ModuleControl", "$packageName.$moduleKey") as? ModuleControl
    }

    @Synchronized
    fun loadNightControl(context: Context, packageName: String): NightControl? {
        return loadControlData(context, "NightControl", packageName) as? NightControl
    }

    protected abstract fun loadControlData(context: Context, controlType: String, packageName: String): ControlData?

    open fun syncControlData(context: Context, schoolId: Long, userId: Long, callback: XHRequestCallBack.HttpCallBack<ForbidTime>?) {
        // Default sync makes no request and reports success at once with a newly constructed
        // ForbidTime.
        callback?.success(ForbidTime())
    }

    abstract fun loadAppModulePermission(context: Context, packageName: String): String?

    companion object {
        private var debugLoader: DataLoader? = null

        fun getDebugLoader(): DataLoader? {
            return debugLoader
        }

        fun setDebugLoader(dataLoader: DataLoader?) {
            debugLoader = dataLoader
        }

        // Both loaders are created with the companion and reused on every call, so their state
        // persists across calls.
        private val dataLoaderV1: DataLoaderV1 = DataLoaderV1()
        private val dataLoaderV2: DataLoaderV2 = DataLoaderV2()

        @JvmStatic
        fun getInstance(): DataLoader {
            // A debug loader overrides the platform choice until it is set back to null.
            debugLoader?.let { return it }

            return if (Utilities.isPlatformSupportV2()) {
                dataLoaderV2
            } else {
                dataLoaderV1
            }
        }
    }

}
