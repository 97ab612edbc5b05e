/*
 * Extends the TinkerPatch request callback so that sync and download failures, after the parent
 * handling runs, are also reported through LogManager.uploadLog as newline-separated key=value
 * text with an errorTag, the exception's stack trace and, for downloads, both patch versions.
 */
package com.xh.xhcore.common.hotfix

import com.tinkerpatch.sdk.server.callback.TinkerPatchRequestCallback
import com.xh.logutils.LogManager
import com.xh.xhcore.common.http.strategy.LogUtils

open class UploadRequestCallback: TinkerPatchRequestCallback() {

    override fun onPatchSyncFail(exception: Exception?) {
        super.onPatchSyncFail(exception)
        LogManager.getInstance().uploadLog("errorTag=${"onPatchSyncFail"}\n" + "stack=${LogUtils.getStackTraceString(exception)}")
    }

    override fun onPatchDownloadFail(exception: Exception?, newPatchVersion: Int?, currentPatchVersion: Int?) {
        super.onPatchDownloadFail(exception, newPatchVersion, currentPatchVersion)
        // Null version numbers are written as the text null by the string templates.
        LogManager.getInstance().uploadLog(
            "errorTag=${"onPatchDownloadFail"}\n" +
                    "stack=${LogUtils.getStackTraceString(exception)}\n" +
                    "newPatchVersion=$newPatchVersion\n" +
                    "currentPatchVersion=$currentPatchVersion"
        )
    }
}
