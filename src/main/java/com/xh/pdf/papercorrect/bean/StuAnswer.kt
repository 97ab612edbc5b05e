/*
 * Immutable record of one student's submission: id, name, thumbnail and content.
 */
package com.xh.pdf.papercorrect.bean

data class StuAnswer(
    val answerId : Long,
    val studentName: String,
    val thumbnail: String,
    val submitContent: String
)
