/*
 * Wraps a required, non-null ArrayList of integer user ids.
 */
package com.xh.smartclassstu.homepage.model.bean

data class CourseValidStuReq(
    var userIds: ArrayList<Int>
)
