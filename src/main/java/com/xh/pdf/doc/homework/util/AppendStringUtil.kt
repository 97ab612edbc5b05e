/*
 * Builds comma-separated lists of student ids, either from the total sort list or from a given
 * list. A null list gives an empty string.
 */
package com.xh.pdf.doc.homework.util

import com.xh.pdf.doc.homework.manager.DecreaseSettingHelper

object AppendStringUtil {

    /**
     * 将总排序列表中的学生id用逗号拼接
     */
    fun appendTotalStuIds(): String {
        val builder = StringBuilder()
        val totalSortList = DecreaseSettingHelper.getTotalSortList()
        totalSortList?.forEachIndexed { index, it ->
            val stuId = it.studentId
            // Entries without a student id are skipped. The comma depends on the builder being
            // non-empty rather than on the index, so skipped entries leave no stray separators.
            if (stuId != null) {
                if (builder.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(stuId)
            }
        }
        return builder.toString()
    }

    fun appendStuIds(data: List<Int>?): String {
        val builder = StringBuilder()
        data?.forEachIndexed { index, it ->
            if (index != 0) {
                builder.append(",")
            }
            builder.append(it)
        }
        return builder.toString()
    }
}
