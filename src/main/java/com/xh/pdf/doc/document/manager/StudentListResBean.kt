/*
 * Holds a task name, its unviewed count and the list of viewed students.
 */
package com.xh.pdf.doc.document.manager

data class StudentListResBean(
        val taskName: String,
        val unViewedNumber: Int,
        val viewedList: List<StudentListViewedBean>,
)
