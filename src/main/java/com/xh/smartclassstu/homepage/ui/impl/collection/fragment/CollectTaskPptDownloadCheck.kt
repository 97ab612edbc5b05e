/*
 * Continuation of the PPT download check started on a task tap, carrying the task on to the
 * classroom status check.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.business_module.db.TaskDetail
import kotlin.Unit

/**
 * 检查任务ppt是否已下载回调
 */
class CollectTaskPptDownloadCheck(
    private val fragment: CollectTaskFragment,
    private val detail: TaskDetail
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // On false nothing happens, so the tap ends silently.
        if (it) {
            fragment.checkClassroomStatus(detail.classroomId)
        }
    }
}
