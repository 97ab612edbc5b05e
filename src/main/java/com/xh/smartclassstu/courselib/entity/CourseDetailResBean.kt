/*
 * Wraps one CourseLibEntity as the data payload of a BaseResBean response.
 */
package com.xh.smartclassstu.courselib.entity

import com.xh.common.base.BaseResBean

class CourseDetailResBean : BaseResBean() {
    var data: CourseLibEntity?= null
}
