/*
 * Bundles the classroom, task and desktop ids as three required, read-only strings.
 */
package com.xh.smartclassstu.homepage.model.bean

data class UnCollectionRequest(
    val classroomId: String,
    val taskId: String,
    val desktopId: String
)
