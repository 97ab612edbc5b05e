package com.xh.smartclassstu.courselib.entity

import java.io.Serializable

/**
 * 查询属性 item
 */
data class PropertyItem(
    /**
     * 类型代码
     */
    val propertyCode: String,
    /**
     * 逗号分割的属性标识字符串
     */
    val propertyItemIds: String,
) :Serializable
