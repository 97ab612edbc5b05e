/*
 * Holds a list of client process strings and a total time.
 */
package com.xh.comm.transcript

data class StudyItemDetail(
    val clientProcess: List<String>,
    val totalTime: Long
)
