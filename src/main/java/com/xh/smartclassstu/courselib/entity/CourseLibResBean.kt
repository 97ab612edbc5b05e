/*
 * Response bean that adds a CourseInfo payload to the common base response.
 */
package com.xh.smartclassstu.courselib.entity

import com.xh.common.base.BaseResBean

class CourseLibResBean : BaseResBean() {

    /**
     * Stays null until the payload is set or parsed.
     */
    var data: CourseInfo? = null
}
