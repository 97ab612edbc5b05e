/*
 * Carries course-viewing time fields; each is nullable, defaulting to empty strings, user_type 1
 * and zero times.
 */
package com.xh.smartclassstu.courselib.entity

data class CourseLibCwpViewTimeBean(
    var course_no: String?= "",
    var lecture_no: String? = "",
    var task_id: String? = "",
    var user_type: Int? = 1,
    var study_time: Long? = 0,
    var total_time: Long? = 0
)
