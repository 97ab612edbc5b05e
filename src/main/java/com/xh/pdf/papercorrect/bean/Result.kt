/*
 * Pairs an answer count with a non-null work detail record.
 */
package com.xh.pdf.papercorrect.bean

data class Result(
    val answerCounts: Int,
    val workDetailResponse: WorkDetailResponse
)
