/*
 * Response data: a record id, its URL, thumbnail URL, duration and type.
 */
package com.xh.pdf.doc.document.manager

data class MaterialAnswersResBean(
    val bizIndex: Int,
    val duration: Int,
    val microRecordId: String,
    val microRecordUrl: String,
    val thumbnailUrl: String,
    val type: Int
)
