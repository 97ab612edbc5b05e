package com.xh.pdf.papercorrect.bean

/**
 * 备注:学生作业列表-答题卡信息
 */
data class AnswerSheet(
    val answerSheetId: String,
    val createTime: Long,
    val endTime: Int,
    val materialId: Any,
    val nowTime: Long,
    val taskId: String,
    val versionName: String
)
