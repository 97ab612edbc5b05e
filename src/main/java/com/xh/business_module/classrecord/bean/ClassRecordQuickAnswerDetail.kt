/*
 * Holds one student's quick-answer record; every field has a default, allowing no-argument
 * construction.
 */
package com.xh.business_module.classrecord.bean

data class ClassRecordQuickAnswerDetail(
    var stuId: Int = 0,
    var stuName: String? = "",
    var eventId: String? = "",
    var eventType: Int = 0,
    var backgroundImgUrl: String? = "",
    var content: String? = ""
)
