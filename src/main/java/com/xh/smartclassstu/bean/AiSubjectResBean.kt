/*
 * A response wrapper whose data holds a nullable list of integers.
 */
package com.xh.smartclassstu.bean

import com.xh.common.base.BaseResBean

data class AiSubjectResBean(var data: ArrayList<Int>? = null) : BaseResBean()
