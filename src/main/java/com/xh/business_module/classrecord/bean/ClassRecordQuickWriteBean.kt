/*
 * Groups quick-write messages with a participation count; msgs stays null until assigned.
 */
package com.xh.business_module.classrecord.bean

data class ClassRecordQuickWriteBean(

    var currentParticipationCount: Int = 0,

    var msgs: ArrayList<ClassRecordQuickWriteDetail>? = null)
