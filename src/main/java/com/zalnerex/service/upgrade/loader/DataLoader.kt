/*
 * Exposes release-note operations through one process-wide object that passes every call unchanged
 * to a single ReleaseNoteService, with HTTP results delivered only through the supplied callbacks.
 */
package com.zalnerex.service.upgrade.loader

import android.app.Activity

import com.xh.xhcore.common.http.XHRequestCallBack
import com.zalnerex.service.ServerConfig
import com.zalnerex.service.upgrade.ReleaseNote
import com.zalnerex.service.upgrade.service.ReleaseNoteService

object DataLoader {
    /**
     * Created when the object is first accessed, so ServerConfig must already supply the platform
     * service config by then.
     */
    private val controlService = ReleaseNoteService(ServerConfig.getConfig().platformServiceConfig())
    fun getLastReminderVersionCode(context: Activity): Int {
        return controlService.getLastReminderVersionCode(context)
    }

    fun syncRemoteData(userId: Long, packageName: String, versionCode: Int, callback: XHRequestCallBack.HttpCallBack<ReleaseNote>) {
        controlService.reqReleaseNote(userId, packageName, versionCode, callback)
    }

    fun updateReminded(userId: Long, packageName: String, note: ReleaseNote, callback: XHRequestCallBack.HttpCallBack<Boolean>) {
        controlService.setNoteReminded(userId, packageName, note, callback)
    }
}
