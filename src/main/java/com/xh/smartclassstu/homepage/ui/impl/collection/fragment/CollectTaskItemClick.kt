/*
 * Handles a tap on a collected task by storing its task detail on the fragment and routing it to
 * the classroom status check. The item types listed below must first pass a PPT download check,
 * whose callback only continues on success.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.smartclassstu.homepage.model.bean.CollectionItem
import com.xh.smartclassstu.homepage.presenter.impl.CollectionPresenter
import kotlin.Unit

/**
 * 任务item点击回调
 */
class CollectTaskItemClick(private val fragment: CollectTaskFragment) :
    Function1<CollectionItem, Unit> {
    override fun invoke(it: CollectionItem) {
        // This is assigned even when null; a null detail ends the click with no further action.
        fragment.taskDetail = it.simpleStuTaskDTO
        fragment.taskDetail?.let { detail ->
            // 这些任务类型需先确认ppt已下载
            if (detail.itemType == 4 ||
                detail.itemType == 24 ||
                detail.itemType == 8 ||
                detail.itemType == 10 ||
                detail.itemType == 11 ||
                detail.itemType == 14 ||
                detail.itemType == 18 ||
                detail.itemType == 28
            ) {
                // The callback re-checks nothing itself and only forwards to checkClassroomStatus
                // when the check reports true.
                fragment.checkPptHasDownLoad(detail, CollectTaskPptDownloadCheck(fragment, detail))
            } else {
                // Other item types, such as 3, skip the download check entirely.
                fragment.checkClassroomStatus(detail.classroomId)
            }
        }
    }

}
