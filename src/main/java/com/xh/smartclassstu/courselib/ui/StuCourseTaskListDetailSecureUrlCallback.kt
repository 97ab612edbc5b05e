package com.xh.smartclassstu.courselib.ui

import com.xh.business_module.db.ResourceInfo
import com.xh.business_module.db.TaskDetail
import com.xh.common.log.HLog

/**
 * Gets the temporary secure URI that UrlSecurityUtil exchanged for a resource's zip URL: the URI
 * replaces the resource's download path and the task is opened through the fragment.
 */
class StuCourseTaskListDetailSecureUrlCallback(
    private val zipPath: String,
    private val resourceInfo: ResourceInfo,
    private val fragment: StuCourseTaskListDetailFragment,
    private val taskDetail: TaskDetail
) : (String) -> Unit {

    override fun invoke(secureUri: String) {
        HLog.d("StuCourseTaskListDetailFragment", "secureExchangeTempUrl invoke: old=$zipPath new=$secureUri")
        // The ResourceInfo is changed in place before the jump, so the resource screen opens with
        // the secure URI instead of zipPath.
        resourceInfo.downloadFilePath = secureUri
        fragment.jumpToResourceActivity(taskDetail, resourceInfo)
    }
}
