/*
 * Response bean that adds a nullable TaskInfo payload to BaseResBean.
 */
package com.xh.smartclassstu.hometask

import com.xh.common.base.BaseResBean

data class RecentNewTaskResBean(var data: TaskInfo? = null) : BaseResBean()
