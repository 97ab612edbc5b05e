/*
 * Holds one collected task detail with its status, plus two named status codes.
 */
package com.xh.smartclassstu.homepage.model.bean

import com.xh.business_module.db.TaskDetail

data class CollectionItem(
    val status: Int,
    val simpleStuTaskDTO: TaskDetail
) {
    companion object {
        const val DELETE_STATUS = 431
        const val LOCK_STATUS = 451
    }

}
