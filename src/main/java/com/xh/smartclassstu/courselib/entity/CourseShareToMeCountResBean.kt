/*
 * Response whose nullable data count of unread shares defaults to zero.
 */
package com.xh.smartclassstu.courselib.entity

import com.xh.common.base.BaseResBean

/**
 * 获取收到的分享未读数
 *
 */
class CourseShareToMeCountResBean : BaseResBean() {
    var data: Int? = 0
}
