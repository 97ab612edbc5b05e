/*
 * Holds one nullable validity flag, which stays null until it is assigned.
 */
package com.xh.smartclassstu.homepage.model.bean

data class CourseValidStuBean(
    var valid: Boolean? = null
)
