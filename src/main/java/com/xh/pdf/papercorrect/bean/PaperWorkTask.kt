/*
 * Immutable value describing one paper task; materialType, taskId, taskType, studentAnswer and
 * fileName may be null.
 */
package com.xh.pdf.papercorrect.bean

data class PaperWorkTask(
    val materialType: Int?,
    val recordTime: Int,
    val sourceId: String,
    val taskId: String?,
    val taskType: Int?,
    val thumableUrl: String,
    val hasMicroRecord: Boolean,
    val studentAnswer: String?,
    val fileName : String?
)
