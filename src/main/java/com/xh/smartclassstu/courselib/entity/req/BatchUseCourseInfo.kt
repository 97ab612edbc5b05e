/*
 * Serializable course entry; classroom name and id may be null, but courseNo is required.
 */
package com.xh.smartclassstu.courselib.entity.req

import java.io.Serializable

data class BatchUseCourseInfo(
    var classroomName: String?,
    var classroomId: String?,
    var courseNo: String
) :Serializable
