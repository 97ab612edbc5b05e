/*
 * Holds a work's id, creation time and feature flags; Any-typed fields must be cast before use.
 */
package com.xh.pdf.papercorrect.bean

data class WorkDetailResponse(
    val correctUserIds: List<Any>,
    val createdDate: Long,
    val deadline: Any,
    val enabledCorrect: Boolean,
    val enabledForceSubmit: Boolean,
    val enabledScoring: Boolean,
    val enabledShowAnswer: Boolean,
    val handWriteAnswers: Any,
    val imageAnswers: Any,
    val screenshots: Any,
    val timeLimitMinute: Any,
    val workId: Int
)
