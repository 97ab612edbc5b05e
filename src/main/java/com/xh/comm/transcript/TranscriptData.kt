package com.xh.comm.transcript

/**
 * For a student, the counts are lectures; for a lecture, they are students.
 */
data class TranscriptData(
    val avgAccuracy: Double, //平均作业正确率
    val avgScore: Double, //平均作业分数
    val avgStudyTime: Long,  //平均观看时长
    val collectCount: Long, //收藏次数
    val finishedRate: String,  //完成率
    val hasFinishedCount: Long,  //已学/讲次人数
    val statisticsDetailDTOList: List<StatisticsDetailDTO>?,
    val sumStudyTime: Long, //总观看时长
    val totalCount: Long,  //总讲次/总人数
    val useCount: Long //学习次数
)
