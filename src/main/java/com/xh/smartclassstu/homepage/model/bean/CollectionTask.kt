package com.xh.smartclassstu.homepage.model.bean

import com.xh.responsebean.LabelBean

/**
 * Equality and hashCode include the mutable weight and tags, so changing either changes hashing in
 * sets or maps.
 */
data class CollectionTask(
    val classroomId: String, // 房间Id
    val classroomName: String, // 房间名称
    val userId: Int, // 用户id
    val materialId: String, // 资源id
    val desktopId: String, // 桌面id
    val taskId: String, // 任务id
    val taskName: String, // 任务名
    val taskType: Int, // 任务类型
    val subject: Int,
    val createdTime: Long,
    val teaWidth: Int, // 桌面宽
    val teaHeight: Int, // 桌面高
    var weight: Int?, // 权重值
    var tags: List<LabelBean>?
)
