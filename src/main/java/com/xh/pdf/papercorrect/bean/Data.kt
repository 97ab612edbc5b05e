/*
 * Homework listing payload: the answer sheet, its type and version, paper work tasks, and several
 * loosely typed fields held as Any.
 */
package com.xh.pdf.papercorrect.bean

data class Data(
    val answerSheet: AnswerSheet,
    val answerSheetType: Int,
    val answerSheetVersionName: String,
    val cloudBeanDocumentAnswer: Any,
    val hideSubmitButton: Int,
    val material: Any,
    val materialType: Int,
    val materialVersionName: Any,
    val paperWorkTasks: List<PaperWorkTask>,
    val suggestReadTime: Any,
    val tagUserIdList: Any,
    val taskType: Int
)
