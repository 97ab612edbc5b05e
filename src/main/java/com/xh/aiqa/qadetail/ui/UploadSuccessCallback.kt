/*
 * Upload callback that shows a short toast and logs the resource id, the network URL, and the file
 * name captured at construction. It makes no further request.
 */
package com.xh.aiqa.qadetail.ui

import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils

internal class UploadSuccessCallback(
    private val fileName: String,
) : Function2<String?, String, Unit> {
    override fun invoke(resourceId: String?, fileNetUrl: String) {
        ToastUtils.showShort("成功")
        HLog.d(
            "AiAssistantDetailActivity",
            "上传管理后台成功! resourceId:$resourceId,fileNetUrl:$fileNetUrl,fileName:${fileName}"
        )
    }
}
