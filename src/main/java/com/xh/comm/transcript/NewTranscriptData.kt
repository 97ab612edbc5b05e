/*
 * Immutable holder for a transcript's aggregate figures: averages and sums of accuracy, study time
 * and work duration, plus counts and a list of detail records.
 */
package com.xh.comm.transcript

data class NewTranscriptData(
    val avgAccuracy: Double,
    val avgStudyTime: Long,
    val avgWorkDuration: Long,
    val finishedRate: String,
    val hasFinishedCount: Long,
    val statisticsDetailDTOList: List<NewStatisticsDetailDTO>,
    val sumAccuracy: Double,
    val sumStudyTime: Long,
    val sumWorkDuration: Long,
    val totalCount: Long
)
