/*
 * Supplies fixed titles, view ids and column layouts for the transcript statistics screens. Arrays
 * are matched by position. The four summary titles pair with the four content ids. Each list's
 * header titles line up with that list's StatisticsItem columns, and each column gives a width
 * dimension and a cell view id.
 */
package com.xh.comm.transcript

import com.xh.business_module.R

object TranscriptHelper {

    fun getStudentTitleArray() = arrayOf("已学/总讲次", "观看总时长", "平均观看时长", "平均作业正确率")

    fun getLectureTitleArray() = arrayOf("已学/总人数", "观看总时长", "平均观看时长", "平均作业正确率")

    /**
     * Same order as the four titles from getStudentTitleArray and getLectureTitleArray.
     */
    fun getStatisticsIdArray() = arrayOf(R.id.statistics_content1, R.id.statistics_content2, R.id.statistics_content3, R.id.statistics_content4)

    fun getLectureListTitleArray() = arrayOf(
        "姓名",
        "完成讲次数"
    )

    fun getCourseListTitleArray() =
        arrayOf("姓名", "完成时间", "观看总时长", "作业正确率")

    fun getStudentListTitleArray() =
        arrayOf("名称", "完成时间", "观看总时长", "作业正确率")


    /**
     * Two columns for the two lecture titles; only the second column is passed isHead.
     */
    fun getLectureListArray(isHead: Boolean) = arrayOf(
        StatisticsItem(R.dimen.dp_300, R.id.statistics_name),
        StatisticsItem(R.dimen.dp_300, R.id.statistics_complete_time, isHead)
    )


    fun getCourseListArray(isHead: Boolean) = arrayOf(
        StatisticsItem(R.dimen.dp_178, R.id.statistics_name, isHead),
        StatisticsItem(R.dimen.dp_197, R.id.statistics_complete_time, isHead),
        StatisticsItem(R.dimen.dp_210, R.id.statistics_micro_course_learning_duration),
        StatisticsItem(R.dimen.dp_316, R.id.statistics_assignment_score)
    )

    /**
     * Uses the same cell ids as the course list, with a wider name column (dp_295 against dp_178)
     * and a narrower score column (dp_188 against dp_316).
     */
    fun getStudentListArray(isHead: Boolean) = arrayOf(
        StatisticsItem(R.dimen.dp_295, R.id.statistics_name, isHead),
        StatisticsItem(R.dimen.dp_197, R.id.statistics_complete_time, isHead),
        StatisticsItem(R.dimen.dp_210, R.id.statistics_micro_course_learning_duration),
        StatisticsItem(R.dimen.dp_188, R.id.statistics_assignment_score)
    )


}
