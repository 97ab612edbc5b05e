/*
 * Holds one Serializable page of CourseLibEntity items, with a hasNext flag, page number and total
 * element count.
 */
package com.xh.smartclassstu.courselib.entity

import java.io.Serializable
import java.util.ArrayList

data class CourseInfo(
    var content: ArrayList<CourseLibEntity>? = null,
    var hasNext:Boolean = false,
    var number: Long = 0,
    var totalElements:Long = 0
): Serializable
