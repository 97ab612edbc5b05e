/*
 * Base type for list filter options: each option has a numeric code, a display name and a mutable
 * selection flag.
 */
package com.xh.smartclassstu.courselib.entity

abstract class CourseLibFilterBean() {
    var isSelect = false
    abstract fun getCode(): Long
    abstract fun getName(): String
}
