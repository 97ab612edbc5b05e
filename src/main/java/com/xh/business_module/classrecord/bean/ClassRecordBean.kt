/*
 * Describes one class-record event with its background image, an optional tag and task, and its
 * list entries.
 */
package com.xh.business_module.classrecord.bean

data class ClassRecordBean(
    var eventId: String,
    var eventType: Int,
    var backgroudImgUrl: String,
    var tag: String?= "",
    var taskId: String?= "",
    var list: java.util.ArrayList<ClassRecordListBean>?= null
)
