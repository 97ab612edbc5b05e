package com.xh.smartclassstu.courselib.entity

import java.util.ArrayList

/**
 * 学科列表
 *
 */
data class CourseLibSubjectList(
    var subjectList: ArrayList<CourseLibSubject>? = null,// 大学科列表
    var classifyList: ArrayList<CourseLibClassify>? = null// 分类列表
)
