/*
 * Adapts a classification item to CourseLibFilterBean, so filter code reads itemId as the code and
 * itemName as the name.
 */
package com.xh.smartclassstu.courselib.entity

/**
 * <pre>
 *     desc   : 课程库列表的分类
 * </pre>
 */
data class CourseLibClassify(
    var itemId: Long,
    var itemName: String
): CourseLibFilterBean()
{
    override fun getCode(): Long {
        return itemId
    }

    override fun getName(): String {
        return itemName
    }
}
