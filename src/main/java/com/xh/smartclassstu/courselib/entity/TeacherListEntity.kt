/*
 * Serializable teacher record; only teacherId and teacherName have defaults, while avatar and
 * school fields must be given.
 */
package com.xh.smartclassstu.courselib.entity

import java.io.Serializable

data class TeacherListEntity(
    var teacherId: Long = 0L,
    var teacherName: String = "",
    val avatar: String,
    val schoolId: Int,
    val schoolName: String,
) :Serializable
