package com.xh.comm.transcript

/*
*****@property accuracy 准确率
*****@property finishStatus 课程在做的状态
*****@property studyTime 学习时长
*****@property weight 课程总权重
*****@property workDuration 做题时长
*****@property accuracyCount 准确度类目总权重
*****@property workDurationCount 做题时长类目总权重
*****@property studyTimeCount 学习时长类目总权重
*****@property totalCount 总权重
*/
data class NewStatisticsDetailDTO(
    val accuracy: Double,
    val accuracyCount: Long,
    val classroomId: String,
    val finishDate: Long,
    val finishStatus: Int,
    val hasFinishedCount: Int,
    val lectureName: String,
    val lectureNo: String,
    val studyDetail: List<StudyItemDetail>?,
    val studyTime: Long,
    val studyTimeCount: Long,
    val totalCount: Long,
    val userId: Long,
    val userName: String,
    val weight: Int,
    val workDuration: Long,
    val workDurationCount: Long
)
