/*
 * Holds one student's quick-write message; isSelected is the only mutable field, and the rest are
 * fixed at construction.
 */
package com.xh.business_module.classrecord.bean

data class ClassRecordQuickWriteDetail(
    var isSelected: Boolean = false,
     val marked: Boolean = false,
    val index: Int = 0,
    val sendTime: Long = 0L,

    val studentId: Long = 0L,

    val thumbnailUrl: String = "",
    val content: String? = "",

    val msgUrl: String? = "",
    val quickWriterMsgId: String? = "",
    val studentName: String? = ""

)
