/*
 * Handles the result of a resource download. A null resource is ignored. If the zipUrl has a PDF
 * extension, it is exchanged for a temporary secure URL, and a callback carries the path, the
 * resource, the fragment and the task detail onward. Any other extension shows a not-supported
 * toast.
 */
package com.xh.smartclassstu.courselib.ui

import com.xh.business_module.db.ResourceInfo
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener
import com.xh.business_module.resourcehelper.UrlSecurityUtil
import com.xh.common.util.ToastUtils

class StuCourseTaskListDetailResourceListener(
    private val fragment: StuCourseTaskListDetailFragment,
    private val taskDetail: TaskDetail
) : ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener() {

    override fun getResourceSuccess(resourceInfo: ResourceInfo?) {
        if (resourceInfo == null) {
            return
        }
        val zipPath = resourceInfo.zipUrl
        // The branch uses the extension of zipUrl, not resourceInfo.type.
        if (FilePathUtil.isPDFFileExtension(zipPath)) {
            UrlSecurityUtil.secureExchangeTempUrl(
                zipPath,
                StuCourseTaskListDetailSecureUrlCallback(zipPath, resourceInfo, fragment, taskDetail)
            )
        } else {
            ToastUtils.showShortSafe("该任务暂不支持查看")
        }
    }
}
