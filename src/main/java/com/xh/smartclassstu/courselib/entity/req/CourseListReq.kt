package com.xh.smartclassstu.courselib.entity.req

/**
 * Paged course query starting at page 0, 20 rows; filters default empty and userId null.
 */
data class CourseListReq(
var page: Int = 0,//当前页
var size: Int = 20,//每页多少行
var grades: String = "",//阶段ids
var subjects: String = "",//学科ids
var classifyIds: String = "",//分类ids
var tags: String = "",//标签ids
var userId: Int? = null,
var keywords: String = ""
)
