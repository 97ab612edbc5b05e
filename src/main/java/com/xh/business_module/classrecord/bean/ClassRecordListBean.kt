/*
 * Holds one entry's desktop, task, event and student ids with a checked flag.
 */
package com.xh.business_module.classrecord.bean

data class ClassRecordListBean(
    var desktopId: String?= null,
    val taskId: String?= null,
    val eventId: String?= null,
    val stuId: Long= 0,
    val checked: Boolean = false
)
