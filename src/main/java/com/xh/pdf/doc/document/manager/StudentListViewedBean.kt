/*
 * Describes one student who viewed a task; timeLength, writingSize, marked and attention may be
 * null.
 */
package com.xh.pdf.doc.document.manager

data class StudentListViewedBean(
        val name: String,
        val timeLength: Int?,
        val userId: Int,
        val writingSize: Long?,
        var marked: Boolean? = null,
        val attention: Boolean? = null,
)
