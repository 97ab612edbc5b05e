/*
 * Response wrapper whose data holds subject and classify lists, either possibly null.
 */
package com.xh.smartclassstu.courselib.entity

import com.xh.common.base.BaseResBean

/**
 * 学科分类列表
 * 学科库
 */
class CourseLibSubjectResBean : BaseResBean() {
    var data: CourseLibSubjectList? = null
}
