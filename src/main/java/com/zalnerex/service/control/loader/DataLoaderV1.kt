/*
 * Builds control windows by calling local services with the current time. Long-time and module
 * controls share one forbid lookup. Scene control comes from SceneInfoControler, and night control
 * from the service's night forbids. Syncing is delegated to the same ControlService. Module
 * permissions are not available here.
 */
package com.zalnerex.service.control.loader

import android.content.Context

import com.xh.xhcore.common.http.XHRequestCallBack
import com.zalnerex.service.ServerConfig
import com.zalnerex.service.control.ControlData
import com.zalnerex.service.control.ControlService
import com.zalnerex.service.control.ForbidTime
import com.zalnerex.service.control.LongTimeControl
import com.zalnerex.service.control.ModuleControl
import com.zalnerex.service.control.NightControl
import com.zalnerex.service.control.SceneControl
import com.zalnerex.service.control.core.SceneInfoControler

class DataLoaderV1 : DataLoader() {

    /**
     * One ControlService per loader, configured from ServerConfig, is shared by loading and
     * syncing.
     */
    private val controlService: ControlService = ControlService(ServerConfig.getConfig().controlServiceConfig())

    override fun loadControlData(context: Context, controlType: String, packageName: String): ControlData? {
        var data: ControlData? = null

        when (controlType) {
            "LongTimeControl", "ModuleControl" -> {
                // For ModuleControl the key is "package.module", built by the base class, so
                // module windows are looked up under that combined key.
                val forbidData = controlService.getLongForbidData(packageName, System.currentTimeMillis(), true)
                if (forbidData != null) {
                    val beginTime = forbidData.getBeginTime()
                    val endTime = forbidData.getEndTime()
                    // Both types take the same begin/end times; only the control type decides
                    // which class is built.
                    data = if (controlType == "ModuleControl") ModuleControl(beginTime, endTime) else LongTimeControl(beginTime, endTime)
                }
            }
            "SceneControl" -> {
                // A null scene result means no scene applies at this moment, and the method
                // returns null.
                val info = SceneInfoControler.checkSceneControl(packageName, System.currentTimeMillis())
                if (info != null) {
                    val startTime = info.getStartAt()
                    val endTime = info.getEndAt()
                    data = SceneControl(startTime, endTime, info.getMessage())
                }
            }

            "NightControl" -> {
                // Unlike the other branches, this one has no null check and always builds a
                // NightControl from the formatted night times.
                val forbids = controlService.getNightForbids()
                val beginTime = forbids.getFormatBeginTime()
                val endTime = forbids.getFormatEndTime()
                data = NightControl(beginTime, endTime)
            }
        }

        // Any unrecognised controlType leaves data null.
        return data
    }

    override fun syncControlData(context: Context, schoolId: Long, userId: Long, callback: XHRequestCallBack.HttpCallBack<ForbidTime>?) {
        controlService.reqControlData(context, schoolId, userId, callback)
    }

    override fun loadAppModulePermission(context: Context, packageName: String): String? {
        // Returns null, so callers get no module permission data from this loader.
        return null
    }
}
