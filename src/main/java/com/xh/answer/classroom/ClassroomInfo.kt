/*
 * Identifiers of the open classroom, built from the entry JSON and passed to QuestionManager.
 */
package com.xh.answer.classroom

data class ClassroomInfo(
	val classroomId: String,
	val desktopId: String,
	val userId: String
)
