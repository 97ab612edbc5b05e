/*
 * Request pairing a classroomId with course times; the start defaults to -1 and the end to 0.
 */
package com.xh.smartclassstu.courselib.entity.req

data class ChangeCourseTime(
    var classroomId: String,
    var courseEndTIme: Long = 0,
    var courseStartTime: Long = -1
)
