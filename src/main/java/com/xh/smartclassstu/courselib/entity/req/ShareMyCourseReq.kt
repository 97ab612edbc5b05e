/*
 * Carries paging, nullable user ids and search keywords for a shared-course list request.
 */
package com.xh.smartclassstu.courselib.entity.req

data class ShareMyCourseReq(
    var page: Int = 0,//当前页
    var size: Int = 20,//每页多少行
    var userId: Long? = null,
    var shareUserId: Long? = null,
    var keywords: String = ""
)
