/*
 * No-argument callback that only writes a debug log line under the detail activity's tag.
 */
package com.xh.aiqa.qadetail.ui

import com.xh.common.log.HLog

internal object UploadFailedCallback : Function0<Unit> {
    override fun invoke() {
        HLog.d("AiAssistantDetailActivity", "上传管理后台失败!")
    }
}
