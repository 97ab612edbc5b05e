/*
 * Immutable record pairing one user with one lecture entry, holding finish status and date,
 * accuracy, score, study time, counts and weight.
 */
package com.xh.comm.transcript

data class StatisticsDetailDTO(
    val classroomId: String,
    val finishDate: Long,
    val finishStatus: Int,
    val hasFinishedCount: Long,
    val lectureName: String,
    val lectureNo: String,
    val accuracy: Double,
    val score: Double,
    val studyTime: Long,
    val studyTimeCount: Long,
    val totalCount: Long,
    val userId: Int,
    val userName: String,
    val weight: Int
)
