/*
 * Course detail request; every field has a default, so it can be built with no arguments, leaving
 * userId null.
 */
package com.xh.smartclassstu.courselib.entity.req

data class CourseDetailReq(
    var courseNo: String = "",
    var courseType: Int = 0,
    var userId: Int? = null,
    var isShare:Boolean =false
)
